package com.galdetix.ads.utils;

import android.util.Log;

/**
 * Log of the ads SDK shell.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        // valueOf makes a null message print as "null" instead of failing inside Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
