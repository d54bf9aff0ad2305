package com.teltetec.pluginsdk.utils;

import android.util.Log;

/** The news shell's log lines, under one tag unless a tag is given. */
public class LogUtils2 {
    /**
     * Used by logDebug and logError; the other methods take their own tag.
     */
    private static final String TAG = "StarNewsShell";

    public static void i(String tag, String msg) {
        // String.valueOf makes a null message log as "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logErrorWithTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
