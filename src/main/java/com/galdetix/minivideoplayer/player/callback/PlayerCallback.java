package com.galdetix.minivideoplayer.player.callback;

import com.galdetix.minivideoplayer.player.bean.TimedText;
import com.galdetix.minivideoplayer.player.interfaces.IPlayer;

/**
 * Engine events of a player.
 */
public interface PlayerCallback {

    void onPrepared(IPlayer player);

    void onCompletion(IPlayer player);

    void onBufferingUpdate(IPlayer player, int percent);

    void onSeekComplete(IPlayer player);

    /**
     * sarNum/sarDen is the sample aspect ratio, so the shown width is width * sarNum / sarDen,
     * e.g. 720 * 4 / 3 = 960.
     */
    void onVideoSizeChanged(IPlayer player, int width, int height, int sarNum, int sarDen);

    /**
     * @return whether the error was handled
     */
    boolean onError(IPlayer player, int what, int extra);

    /**
     * @return whether the info was handled
     */
    boolean onInfo(IPlayer player, int what, int extra);

    void onTimedText(IPlayer player, TimedText text);
}
