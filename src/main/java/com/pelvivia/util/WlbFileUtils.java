package com.pelvivia.util;

import android.content.Context;

import java.io.File;

/**
 * File helpers.
 */
public class WlbFileUtils {

    /**
     * The XML file that backs the SharedPreferences named {@code name}.
     */
    public static File getSharedPrefFile(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        File dataDir = context.getApplicationInfo().dataDir == null
                ? context.getFilesDir().getParentFile() : new File(context.getApplicationInfo().dataDir);
        return new File(new File(dataDir, "shared_prefs"), name + ".xml");
    }
}
