package com.valtatra.search.view;

/**
 * A panel of candidates that follows the input.
 */
public interface SuggestPanel {
    /**
     * Called on each change of the input text, so the panel can follow it.
     */
    void notifyInputChanged();
}
