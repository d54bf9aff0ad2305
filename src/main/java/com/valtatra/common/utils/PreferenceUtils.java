package com.valtatra.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valtatra.common.AppContext;

/** The app's default SharedPreferences. */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * This is the application context's default file, so every caller sees the same preferences
     * whatever screen it is on.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    /**
     * Each put commits its own editor with apply(). The value is readable at once and the disk
     * write happens later, so two puts are two separate commits.
     */
    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
