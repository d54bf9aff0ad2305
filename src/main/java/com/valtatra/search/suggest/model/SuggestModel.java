package com.valtatra.search.suggest.model;

import java.util.List;

/**
 * A network suggestion answer: the query it answers and the suggested words.
 */
public interface SuggestModel {
    /**
     * The text these suggestions were asked for, kept with the answer.
     */
    String getQueryWord();

    List<String> getSuggestWords();
}
