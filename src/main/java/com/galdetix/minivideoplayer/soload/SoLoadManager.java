package com.galdetix.minivideoplayer.soload;

import com.galdetix.minivideoplayer.soload.loader.PlayerSoLoader;

import tv.danmaku.ijk.media.player.ISoLoader;

/**
 * Access to the player-library loader.
 */
public class SoLoadManager {

    /**
     * Returns the same singleton that loadSo and isPlayerSoAvailabled use.
     */
    public static ISoLoader getPlayerSoLoader() {
        return PlayerSoLoader.getInstance();
    }

    /**
     * Checks for, downloads and verifies the libraries; the result reaches the SDK's callbacks.
     */
    public static void loadSo() {
        PlayerSoLoader.getInstance().initializeLoad();
    }

    /**
     * Mirrors the loader's initialized flag.
     */
    public static boolean isPlayerSoAvailabled() {
        return PlayerSoLoader.getInstance().isInitialized();
    }
}
