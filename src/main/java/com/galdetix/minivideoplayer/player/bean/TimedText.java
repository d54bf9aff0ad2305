package com.galdetix.minivideoplayer.player.bean;

import android.graphics.Rect;

/**
 * A subtitle: its text and where it is drawn.
 */
public class TimedText {

    /**
     * The field is final, but Rect is mutable and getBounds returns this same instance.
     */
    private final Rect mBounds;
    private final String mText;

    public TimedText(Rect bounds, String text) {
        mBounds = bounds;
        mText = text;
    }

    public Rect getBounds() {
        return mBounds;
    }

    public String getText() {
        return mText;
    }
}
