package com.welvalor.sdk.cache;

import android.content.Context;

/**
 * Small text cache of the feedback SDK, kept in preferences.
 */
public class CacheHelper {

    /**
     * FeedbackApi keeps the device id in this file, so the key "device_id" must not be reused.
     */
    private static final String FILE = "feedback_cache";

    public static void putString(Context context, String key, String value) {
        // apply writes in the background, but a read right after already sees the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
    }
}
