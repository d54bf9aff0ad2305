package com.valtatra.common.utils;

import android.util.Log;

/** Logging with a tag. */
public final class LogUtils2 {

    private LogUtils2() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null". android.util.Log throws on null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
