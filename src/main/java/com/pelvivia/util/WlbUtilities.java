package com.pelvivia.util;

import android.os.Build;

/**
 * Platform and unit helpers.
 */
public class WlbUtilities {

    public static final boolean ATLEAST_API_24 = Build.VERSION.SDK_INT >= 24;

    public static long bytesToKbs(long bytes) {
        return bytes / 1024;
    }
}
