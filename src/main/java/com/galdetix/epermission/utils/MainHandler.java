package com.galdetix.epermission.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts to the main thread.
 */
public class MainHandler {

    /**
     * Tied to the main looper, so runnables posted from any thread run on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * A null runnable is ignored.
     */
    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            HANDLER.removeCallbacks(runnable);
        }
    }
}
