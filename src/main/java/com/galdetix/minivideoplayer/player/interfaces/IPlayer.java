package com.galdetix.minivideoplayer.player.interfaces;

import com.galdetix.minivideoplayer.player.callback.PlayerCallback;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * A media player of the SDK.
 */
public interface IPlayer {

    /**
     * Receives this player's engine events; each event also passes the player itself.
     */
    void setPlayerCallback(PlayerCallback callback);

    void setDataSource(IMediaDataSource dataSource);
}
