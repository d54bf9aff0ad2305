/*
 * Stand-in for ijkplayer's subtitle value (tv.danmaku.ijk): bounds and text.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.Rect;

public final class IjkTimedText {

    private final Rect mBounds;
    private final String mText;

    public IjkTimedText(Rect bounds, String text) {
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
