package com.galdetix.anticheatsdk;

import android.content.Context;

/**
 * The package name the system attributes this process's operations to; inside a virtual-app
 * container it is the container's package rather than the app's.
 */
public class OpPackageNameChecker {

    public static String getOpPackageName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Throwable, not Exception, so linkage errors also end in "" rather than a crash.
            return context.getOpPackageName();
        } catch (Throwable e) {
            return "";
        }
    }
}
