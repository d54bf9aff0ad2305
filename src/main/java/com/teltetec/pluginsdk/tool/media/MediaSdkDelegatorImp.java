/*
 * Forwards each call from the plugin-side media interface to the MiniVideoSDK singleton: debug
 * flag, initialisation, native library loading and its per-scene callbacks, plus player creation.
 * The class has no fields, so every call goes through MiniVideoSDK.getInstance().
 */
package com.teltetec.pluginsdk.tool.media;

import android.app.Application;

import com.galdetix.minivideoplayer.MiniVideoSDK;
import com.galdetix.minivideoplayer.soload.callback.SoLoadCallback;

public class MediaSdkDelegatorImp implements IMediaSdkDelegator {
    @Override
    public void addSoLoadCallback(String sceneName,
                                  final IShellSoLoadCallback callback) {
        // The shell callback is wrapped in an SDK callback registered under sceneName. The wrapper
        // itself is never null, so a null shell callback is still registered, and the null checks
        // turn its events into no-ops.
        MiniVideoSDK.getInstance().addSoLoadCallback(sceneName, new SoLoadCallback() {
            @Override
            public void onCompletion() {
                if (callback != null) {
                    callback.onCompletion();
                }
            }

            @Override
            public void onFailed(int errCode) {
                if (callback != null) {
                    callback.onFailed(errCode);
                }
            }
        });
    }

    @Override
    public IMediaPlayerDelegator getMediaPlayer(int type) {
        // A new wrapper is built on every call and nothing is cached, so two calls with the same
        // type return distinct objects.
        return new MediaPlayerDelegatorImp(type);
    }

    @Override
    public void init(Application application, boolean debug) {
        // The debug flag is applied before init runs. The boolean passed to init is always false,
        // whatever debug is.
        MiniVideoSDK.getInstance().setDebug(debug);
        MiniVideoSDK.getInstance().init(application, false);
    }

    @Override
    public boolean isPlayerSoAvailabled() {
        return MiniVideoSDK.getInstance().isPlayerSoAvailabled();
    }

    @Override
    public void loadSo(String sceneName) {
        MiniVideoSDK.getInstance().loadSo(sceneName);
    }

    @Override
    public void removeSoLoadCallback(String sceneName) {
        // Removal is keyed only by sceneName, the same key that addSoLoadCallback registers under.
        MiniVideoSDK.getInstance().removeSoLoadCallback(sceneName);
    }

    @Override
    public void setDebug(boolean debuggable) {
        MiniVideoSDK.getInstance().setDebug(debuggable);
    }
}
