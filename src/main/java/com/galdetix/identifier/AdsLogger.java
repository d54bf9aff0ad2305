/*
 * Writes debug logs to Android's log under the AdsPlatform tag, appending the caller's tag after a
 * hyphen when one is given.
 */
package com.galdetix.identifier;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log 打印相关工具类
 */
public final class AdsLogger {

    /**
     * Read once when the class loads, so changing the tag's log level later has no effect until
     * the process restarts.
     */
    private static final boolean loggable = Log.isLoggable("AdsPlatform", Log.VERBOSE);

    /**
     * 日志打印
     *
     * @param TAG     标识
     * @param message 内容
     */
    public static void log(String TAG, String message) {
        if (loggable) {
            if (TextUtils.isEmpty(TAG)) {
                Log.d("AdsPlatform", message);
            } else {
                Log.d("AdsPlatform-" + TAG, message);
            }
        }
    }
}
