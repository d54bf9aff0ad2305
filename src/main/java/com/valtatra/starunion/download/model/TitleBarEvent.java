package com.valtatra.starunion.download.model;

/**
 * Bus event that drives StarTitleBar's progress bar: type 1 page started, 2 or 3 progress, with
 * the progress on a 0-1000 scale.
 */
public class TitleBarEvent {

    private final int type;
    /**
     * Scale 0-1000: 500 means half loaded, and 1000 means done.
     */
    private final int progress;

    public TitleBarEvent(int type, int progress) {
        this.type = type;
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }
}
