package com.valtatra.search.searchengine;

import com.valtatra.search.suggest.model.SuggestItem3;

/**
 * Receives a chosen suggestion item, a raw query string, text to fill in and a confirmed
 * recommendation.
 */
public interface SearchEngineListener {
    void onSuggestItem(SuggestItem3 suggest);
    void onQuery(String query);

    void onFillSuggestion(String text);

    void onRecommendConfirm(SuggestItem3 item);
}
