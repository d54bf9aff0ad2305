/*
 * Wraps android.util.Log behind a global enabled switch and a shared tag. Each method logs only
 * when enabled and the message is non-null. Otherwise it returns -1 instead of the value from Log.
 */
package com.galdetix.epermission.utils;

import android.util.Log;

/**
 * Log 工具类
 */
public class LogUtils2 {

    public static boolean enabled;
    public static String tag = "EPermission";

    public static int debug(String message) {
        if (enabled && message != null)
            return Log.d(tag, message);
        return -1;
    }

    public static int info(String message) {
        if (enabled && message != null)
            return Log.i(tag, message);
        return -1;
    }

    public static int warn(String message) {
        if (enabled && message != null)
            return Log.w(tag, message);
        return -1;
    }

    public static int error(String message) {
        if (enabled && message != null)
            return Log.e(tag, message);
        return -1;
    }
}
