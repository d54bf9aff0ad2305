package com.valtatra.starunion.utils;

/**
 * Bus event for AutoVerticalSwitchTextView: type 1 starts switching titles, 2 stops.
 */
public class AutoSwitchEvent {

    /**
     * Only 1 and 2 have a meaning; nothing here rejects other values.
     */
    public int type;

    public AutoSwitchEvent(int type) {
        this.type = type;
    }
}
