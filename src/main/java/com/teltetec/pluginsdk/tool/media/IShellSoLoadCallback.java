package com.teltetec.pluginsdk.tool.media;

/** The outcome of loading the player's native libraries for one scene. */
public interface IShellSoLoadCallback {
    /**
     * Reported for the scene the callback was added under.
     */
    void onCompletion();

    void onFailed(int errCode);
}
