package com.teltetec.pluginsdk.tool.media;

import android.app.Application;

/** The host's mini video SDK, as the plug-in uses it. */
public interface IMediaSdkDelegator {
    void init(Application application, boolean debug);

    void setDebug(boolean debuggable);

    void loadSo(String sceneName);

    boolean isPlayerSoAvailabled();

    /**
     * Keyed by scene name; removeSoLoadCallback takes only the scene.
     */
    void addSoLoadCallback(String sceneName, IShellSoLoadCallback callback);

    void removeSoLoadCallback(String sceneName);

    IMediaPlayerDelegator getMediaPlayer(int type);
}
