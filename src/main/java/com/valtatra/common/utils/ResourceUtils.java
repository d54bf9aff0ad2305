package com.valtatra.common.utils;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.valtatra.common.AppContext;

/** Reads the app's resources. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * These are the application context's resources, so activity themes and per-activity
     * configuration do not apply.
     */
    private static Resources res() {
        return AppContext.getContext().getResources();
    }

    public static int getColor(int id) {
        return res().getColor(id);
    }

    public static ColorStateList getColorStateList(int id) {
        return res().getColorStateList(id);
    }

    public static Configuration getConfiguration() {
        return res().getConfiguration();
    }

    /**
     * Rounds to the nearest pixel, at least 1 for a non-zero size: 1.5 px gives 2.
     */
    public static int getDimensionPixelSize(int id) {
        return res().getDimensionPixelSize(id);
    }

    /**
     * Truncates instead: 1.5 px gives 1.
     */
    public static int getDimensionPixelOffset(int id) {
        return res().getDimensionPixelOffset(id);
    }

    public static Drawable getDrawable(int id) {
        return res().getDrawable(id);
    }

    public static int getInteger(int id) {
        return res().getInteger(id);
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    /**
     * args fill the string's format specifiers as in String.format.
     */
    public static String getString(int id, Object... args) {
        return res().getString(id, args);
    }
}
