package com.galdetix.anticheatsdk;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log of the anti-cheat SDK; the parts of a message are joined with spaces. Debug lines print only
 * in debug mode ({@link AntiCheatClient#isDebug()}).
 */
public class Logger {

    private static final String TAG = "AntiCheat";

    public static void d(String... messages) {
        if (AntiCheatClient.isDebug() && messages != null) {
            // Debug output needs debug mode. Null parts print as "null" through TextUtils.join.
            Log.d(TAG, TextUtils.join(" ", messages));
        }
    }

    public static void e(String... messages) {
        // Errors print even outside debug mode.
        if (messages != null) {
            Log.e(TAG, TextUtils.join(" ", messages));
        }
    }
}
