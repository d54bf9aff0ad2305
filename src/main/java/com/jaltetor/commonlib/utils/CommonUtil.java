package com.jaltetor.commonlib.utils;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Process-wide settings of the upgrade SDK: application, debug switch, log tag and preference file.
 */
public class CommonUtil {

    private static Application application;
    private static boolean debug;
    private static String logTag = "Upgrade";
    private static String spName = "upgrade";

    /**
     * Call before the other getters. A null isDebug counts as false, and tag and preferenceName
     * replace the defaults as given.
     */
    public static void init(Application app, Boolean isDebug, String tag, String preferenceName) {
        application = app;
        debug = isDebug != null && isDebug;
        logTag = tag;
        spName = preferenceName;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Needs init first. Mode 0 is MODE_PRIVATE, so the file is readable by this app only.
     */
    public static SharedPreferences getPreferences() {
        return application.getSharedPreferences(spName, 0);
    }
}
