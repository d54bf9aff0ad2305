package com.galdetix.anticheatsdk.virtualapp;

import android.content.Context;

import java.io.File;

/**
 * Detects that the app runs inside a virtual-app container (a host app that runs other APKs): the
 * app's data directory then lies under the host's directory, or the process works for another package.
 */
public class VirtualApkChecker {

    private static final VirtualApkChecker INSTANCE = new VirtualApkChecker();

    public static VirtualApkChecker getSingleInstance() {
        return INSTANCE;
    }

    public boolean check(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            String path = filesDir.getAbsolutePath();
            // Normal: /data/data/<pkg>/files or /data/user/<n>/<pkg>/files; a container nests it deeper.
            String parent = filesDir.getParentFile() == null ? "" : filesDir.getParentFile().getName();
            if (!packageName.equals(parent) || path.indexOf(packageName) != path.lastIndexOf(packageName)) {
                return true;
            }
        }
        try {
            String opPackage = context.getOpPackageName();
            return opPackage != null && !opPackage.equals(packageName);
        } catch (Throwable e) {
            return false;
        }
    }
}
