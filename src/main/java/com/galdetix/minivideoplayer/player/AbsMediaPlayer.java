/*
 * Base class for IPlayer implementations that keeps one PlayerCallback and gives subclasses final
 * notify helpers. Each helper logs the event and forwards it to the callback with this player as
 * the source, or only logs when no callback is set. notifyOnError and notifyOnInfo return the
 * callback's own answer, so a subclass can tell whether the event was handled; with no callback
 * that answer is false. Public constants for pixel formats, option categories and log levels are
 * declared here for subclasses and callers.
 */
package com.galdetix.minivideoplayer.player;

import com.galdetix.minivideoplayer.player.bean.TimedText;
import com.galdetix.minivideoplayer.player.callback.PlayerCallback;
import com.galdetix.minivideoplayer.player.interfaces.IPlayer;
import com.galdetix.minivideoplayer.utils.LogUtils;

import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public abstract class AbsMediaPlayer implements IPlayer {

    /**
     * Set, replaced or cleared through setPlayerCallback; a null value turns every helper into
     * log-only.
     */
    protected PlayerCallback mPlayerCallback;
    public static final int SDL_FCC_RV16 = 909203026;
    public static final int SDL_FCC_RV32 = 842225234;
    public static final int SDL_FCC_YV12 = 842094169;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_UNKNOWN = 0;
    public static final int IJK_LOG_DEFAULT = 1;
    public static final int IJK_LOG_VERBOSE = 2;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_WARN = 5;
    public static final int IJK_LOG_ERROR = 6;
    public static final int IJK_LOG_FATAL = 7;
    public static final int IJK_LOG_SILENT = 8;
    public static final int ERROR_EXCEPTION = -2345;

    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        mPlayerCallback = callback;
    }

    /**
     * Does nothing by default, so a custom data source is ignored unless a subclass overrides this
     * method.
     */
    @Override
    public void setDataSource(IMediaDataSource dataSource) {
    }

    /**
     * Subclasses call this from their engine's prepared event; the callback gets this player, not
     * the engine object.
     */
    protected final void notifyOnPrepared() {
        if (mPlayerCallback != null) {
            LogUtils.d("onPrepared");
            mPlayerCallback.onPrepared(this);
        } else {
            LogUtils.d("notifyOnPrepared callback is null");
        }
    }

    protected final void notifyOnCompletion() {
        if (mPlayerCallback != null) {
            LogUtils.d("notifyOnCompletion");
            mPlayerCallback.onCompletion(this);
        } else {
            LogUtils.d("notifyOnCompletion callback is null");
        }
    }

    /**
     * The percent value is forwarded unchanged, without any range check.
     */
    protected final void notifyOnBufferingUpdate(int percent) {
        if (mPlayerCallback != null) {
            LogUtils.d("notifyOnBufferingUpdate percent:" + percent);
            mPlayerCallback.onBufferingUpdate(this, percent);
        } else {
            LogUtils.d("notifyOnBufferingUpdate callback is null");
        }
    }

    protected final void notifyOnSeekComplete() {
        LogUtils.d("notifyOnSeekComplete");
        if (mPlayerCallback != null) {
            mPlayerCallback.onSeekComplete(this);
        } else {
            LogUtils.d("notifyOnSeekComplete callback is null");
        }
    }

    /**
     * All four size values are logged as strings and passed through unchanged.
     */
    protected final void notifyOnVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        if (mPlayerCallback != null) {
            LogUtils.d("notifyOnVideoSizeChanged width:", String.valueOf(width), "height:", String.valueOf(height), "sarNum:", String.valueOf(sar_num), "sarDen:", String.valueOf(sar_den));
            mPlayerCallback.onVideoSizeChanged(this, width, height, sar_num, sar_den);
        } else {
            LogUtils.d("notifyOnVideoSizeChanged callback is null");
        }
    }

    /**
     * True only when a callback exists and its onError returns true. For example, with no
     * callback, or with one returning false, the subclass sees the error as unhandled.
     */
    protected final boolean notifyOnError(int what, int extra) {
        if (mPlayerCallback != null) {
            LogUtils.d("notifyOnError what:", String.valueOf(what), "extra:", String.valueOf(extra));
        } else {
            LogUtils.d("notifyOnError callback is null");
        }
        // 返回下拦截状态
        return mPlayerCallback != null && mPlayerCallback.onError(this, what, extra);
    }

    /**
     * Follows the same rule as notifyOnError: the result is true only when a callback exists and
     * its onInfo returns true.
     */
    protected final boolean notifyOnInfo(int what, int extra) {

        if (mPlayerCallback != null) {
            LogUtils.d("notifyOnInfo what:", String.valueOf(what), "extra:", String.valueOf(extra));
        } else {
            LogUtils.d("notifyOnInfo callback is null");
        }
        // 返回下拦截状态
        return mPlayerCallback != null && mPlayerCallback.onInfo(this, what, extra);
    }

    /**
     * A null text or missing callback drops the event. Otherwise the bounds and string are copied
     * into the SDK's own TimedText, so callbacks never receive the ijk type.
     */
    protected final void notifyOnTimedText(IjkTimedText text) {
        LogUtils.d("notifyOnTimedText");
        if (mPlayerCallback != null && text != null) {
            mPlayerCallback.onTimedText(this, new TimedText(text.getBounds(), text.getText()));
        }
    }

}
