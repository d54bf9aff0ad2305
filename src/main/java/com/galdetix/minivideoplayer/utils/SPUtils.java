package com.galdetix.minivideoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.minivideoplayer.MiniVideoSDK;

/**
 * The player SDK's preferences.
 */
public class SPUtils {

    private static final String NAME = "mini_video_player";

    /**
     * Looked up on every call; without the application set this throws, and the callers catch it.
     */
    private static SharedPreferences sp() {
        return MiniVideoSDK.getInstance().getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        try {
            // Any failure, including a missing application, gives defValue.
            return sp().getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static void putString(String key, String value) {
        try {
            // apply writes to disk later, but a read right after already sees the new value.
            sp().edit().putString(key, value).apply();
        } catch (Exception e) {
            LogUtils.d("SPUtils putString failed");
        }
    }
}
