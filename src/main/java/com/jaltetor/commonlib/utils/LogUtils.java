package com.jaltetor.commonlib.utils;

import android.util.Log;

/**
 * Debug log of the upgrade SDK, written only when the SDK runs in debug mode.
 */
public class LogUtils {

    /**
     * The logcat tag is always the SDK tag; the tag argument goes into the message.
     */
    public static void d(String tag, String msg) {
        if (CommonUtil.isDebug()) {
            Log.d(CommonUtil.getLogTag(), tag + ": " + msg);
        }
    }
}
