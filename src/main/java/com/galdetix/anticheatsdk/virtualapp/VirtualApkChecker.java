package com.galdetix.anticheatsdk.virtualapp;

import android.content.Context;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detects that the app runs inside a virtual-app container (a host app that runs other APKs): the
 * app's data directory then lies under the host's directory, or the process works for another package.
 */
public class VirtualApkChecker {

    /**
     * group(1) is the directory owner: for /data/user/0/com.a/files it is com.a.
     */
    private static final Pattern DATA_DIR = Pattern.compile("^/data/(?:data|user/\\d+)/([^/]+)/");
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
            // Normal: /data/data/<pkg>/files or /data/user/<n>/<pkg>/files; a container's own
            // package takes that place and nests the app's directory deeper.
            Matcher owner = DATA_DIR.matcher(filesDir.getAbsolutePath());
            // A path of another shape does not match and falls through to the op-package check.
            if (owner.find() && !packageName.equals(owner.group(1))) {
                return true;
            }
        }
        try {
            String opPackage = context.getOpPackageName();
            // Throwable is caught, so a missing method or other error counts as not virtual.
            return opPackage != null && !opPackage.equals(packageName);
        } catch (Throwable e) {
            return false;
        }
    }
}
