package com.valtatra.common.utils;

import android.text.format.DateUtils;

/** The first launch after install, recorded by {@link StartupUtils#init}. */
public final class InstallUtils {

    static final String KEY_FIRST_LAUNCH = "first_install_launch_time";

    private InstallUtils() {
    }

    /** Time of the first launch in milliseconds, 0 before it is recorded. */
    public static long getFirstInstallLaunchTime() {
        return PreferenceUtils.getLong(KEY_FIRST_LAUNCH, 0L);
    }

    /** Within a day of the first launch. */
    public static boolean isNewInstall() {
        long first = getFirstInstallLaunchTime();
        // Not yet recorded (0) counts as new. A first launch 23 hours ago is new; one 25 hours ago
        // is not.
        return first == 0 || System.currentTimeMillis() - first < DateUtils.DAY_IN_MILLIS;
    }
}
