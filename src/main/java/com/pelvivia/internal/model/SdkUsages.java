package com.pelvivia.internal.model;

import android.content.Context;

import com.pelvivia.util.sp.IPrefAccessor;

/**
 * The SDK's global preferences and the app's day-of-use count.
 */
public class SdkUsages {

    private static final String GLOBAL_PREF_NAME = "wlb_global";
    private static final String KEY_USED_DAYS = "used_days";

    public static IPrefAccessor getGlobalPref(Context context) {
        return new IPrefAccessor(context, GLOBAL_PREF_NAME);
    }

    /**
     * Keeps the larger of the stored count and the migrated one.
     */
    public static void migrateUsedDays(Context context, int usedDays) {
        IPrefAccessor pref = getGlobalPref(context);
        if (usedDays > pref.getInt(KEY_USED_DAYS, 0)) {
            pref.putInt(KEY_USED_DAYS, usedDays);
        }
    }

    public static int getUsedDays(Context context) {
        return getGlobalPref(context).getInt(KEY_USED_DAYS, 0);
    }
}
