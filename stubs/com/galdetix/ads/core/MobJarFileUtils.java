/*
 * Stand-in for the ads SDK shell's plug-in file location (com.galdetix.ads.core): the private copy
 * of the ad plug-in jar, or null when there is none (there is no plug-in jar here).
 */
package com.galdetix.ads.core;

import android.content.Context;

import java.io.File;

public class MobJarFileUtils {

    public static File getPrivateFile(Context context) {
        File file = new File(new File(context.getFilesDir(), "mobads"), "mobads.jar");
        return file.isFile() ? file : null;
    }
}
