/*
 * Wraps a TimedText entry and tolerates a null one. Both getters return null instead of throwing
 * when the wrapped object is null.
 */
package com.teltetec.pluginsdk.tool.media;

import android.graphics.Rect;

import com.galdetix.minivideoplayer.player.bean.TimedText;

public class TimedTextDelegator {
    private TimedText mTimeText;

    public TimedTextDelegator(TimedText timeText) {
        this.mTimeText = timeText;
    }

    public Rect getBounds() {
        if (mTimeText != null) {
            return mTimeText.getBounds();
        }
        return null;
    }

    public String getText() {
        if (mTimeText != null) {
            return mTimeText.getText();
        }
        return null;
    }
}
