package com.valtatra.starunion.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript object "commonInterface" of the H5 pages: the page calls
 * {@code commonInterface.goBack()} to close itself.
 */
public class CommonInterfaceBridge {

    /**
     * Told on the main thread when the page asks to be closed.
     */
    public interface BackCallback {
        void onBack();
    }

    private final BackCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CommonInterfaceBridge(BackCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void goBack() {
        // JavaScript calls arrive on a WebView background thread, so the callback is posted to the
        // main thread, where it may touch views.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no callback the request to close is dropped.
                if (callback != null) {
                    callback.onBack();
                }
            }
        });
    }
}
