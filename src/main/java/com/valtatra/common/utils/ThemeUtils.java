package com.valtatra.common.utils;

import android.content.res.Configuration;

import com.valtatra.common.AppContext;

/** Theme facts of the system. */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** Whether notifications are drawn dark (the system runs in night mode). */
    public static boolean isDarkNotificationTheme() {
        // The mask drops the UI type bits. An undefined night mode counts as light.
        int mode = AppContext.getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
