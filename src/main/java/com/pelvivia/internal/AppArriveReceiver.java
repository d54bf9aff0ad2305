package com.pelvivia.internal;

import android.content.Context;

import com.pelvivia.internal.model.SdkUsages;

/**
 * Keeps whether the app-arrive report was sent.
 */
public class AppArriveReceiver {

    private static final String KEY_ARRIVE_COMPLETE = "app_arrive_complete";

    /**
     * Kept in the global preferences, so it survives restarts; it reads false until set.
     */
    public static void setAppArriveComplete(Context context) {
        SdkUsages.getGlobalPref(context).putBoolean(KEY_ARRIVE_COMPLETE, true);
    }

    public static boolean isAppArriveComplete(Context context) {
        return SdkUsages.getGlobalPref(context).getBoolean(KEY_ARRIVE_COMPLETE, false);
    }
}
