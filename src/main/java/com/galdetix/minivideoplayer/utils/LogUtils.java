package com.galdetix.minivideoplayer.utils;

import android.text.TextUtils;
import android.util.Log;

import com.galdetix.minivideoplayer.MiniVideoSDK;

/**
 * Debug log of the player SDK; parts are joined with spaces, printed only in debug mode.
 */
public class LogUtils {

    private static final String TAG = "MiniVideoPlayer";

    public static void d(String... messages) {
        // A null array is skipped; null elements print as "null".
        if (MiniVideoSDK.getInstance().isDebug() && messages != null) {
            Log.d(TAG, TextUtils.join(" ", messages));
        }
    }
}
