package com.valtatra.search.searchengine;

import com.valtatra.search.suggest.model.SuggestItem3;

/**
 * Callback pair: one method receives a chosen suggestion item, the other a raw query string.
 */
public interface SearchEngineListener {
    void onSuggestItem(SuggestItem3 suggest);
    void onQuery(String query);
}
