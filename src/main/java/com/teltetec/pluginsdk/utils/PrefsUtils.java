package com.teltetec.pluginsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltetec.pluginsdk.plugin.PluginManager;

/** The shell's own preferences file. */
public class PrefsUtils {
    private static final String NAME = "star_news_shell";

    private static SharedPreferences prefs() {
        // Looked up on every call through PluginManager's application, which must be set before
        // first use.
        return PluginManager.getInstance().getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString2(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString2(String key, String value) {
        // apply writes to disk in the background; a read right after already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void remove2(String key) {
        prefs().edit().remove(key).apply();
    }
}
