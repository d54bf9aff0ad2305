package com.valtatra.common.event;

/** Asks the home page to refresh its top tips; {@code source} names who asked. */
public class SearchHomeTopTipsUpdateEvent {
    /**
     * Both fields are final, so the event cannot change after it is posted.
     */
    public final int type;
    public final String source;

    public SearchHomeTopTipsUpdateEvent(int type, String source) {
        this.type = type;
        this.source = source;
    }
}
