package com.valtatra.common.utils;

import android.content.Context;

/** Start-up bookkeeping: records the first launch after install. */
public final class StartupUtils {

    private StartupUtils() {
    }

    /**
     * 0 means unset, so the time is written on the very first call only. The context is not used.
     */
    public static void init(Context context) {
        if (PreferenceUtils.getLong(InstallUtils.KEY_FIRST_LAUNCH, 0L) == 0L) {
            PreferenceUtils.putLong(InstallUtils.KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
    }
}
