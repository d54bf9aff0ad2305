package com.valtatra.search.suggest.model;

import java.util.List;

/**
 * Baidu opensearch answer: ["query", ["word", ...]].
 */
public class SuggestBaiduModel implements SuggestModel {
    public String q;
    public List<String> s;

    @Override
    public String getQueryWord() {
        return q;
    }

    @Override
    public List<String> getSuggestWords() {
        // Returned as parsed, so this is null when the list is absent, unlike the 360 models.
        return s;
    }
}
