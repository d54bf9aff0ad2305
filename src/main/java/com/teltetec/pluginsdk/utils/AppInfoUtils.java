package com.teltetec.pluginsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.teltetec.pluginsdk.plugin.PluginManager;
import com.valtatra.common.utils.PackageUtils2;

/** The host app's version and channel, as the shell's statistics report them. */
public class AppInfoUtils {

    private static PackageInfo hostPackage() {
        // PluginManager must already hold the application, or this throws outside the try.
        Context app = PluginManager.getInstance().getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure gives null, which the getters turn into "" or 0.
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = hostPackage();
        // A missing version name also reads as "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = hostPackage();
        return info == null ? 0 : info.versionCode;
    }

    /** The host's channel. */
    public static String getChannel(Context context) {
        return PackageUtils2.getChannel(context);
    }
}
