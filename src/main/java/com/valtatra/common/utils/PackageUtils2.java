package com.valtatra.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtatra.common.AppContext;
import com.valtatra.download.downloads.DownloadHelpers;

import java.io.File;

/** Facts about this and other installed packages, and opening other apps. */
public final class PackageUtils2 {

    /** Manifest meta-data that names the distribution channel. */
    private static final String META_CHANNEL = "CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    private PackageUtils2() {
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /** The channel named in the manifest meta-data, else the default one. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && !TextUtils.isEmpty(meta.getString(META_CHANNEL))) {
                return meta.getString(META_CHANNEL);
            }
        } catch (Exception e) {
            LogUtils2.e("PackageUtils2", "getChannel: " + e);
        }
        return DEFAULT_CHANNEL;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && packageInfo(context, packageName) != null;
    }

    /** Version code of an installed package, -1 when absent. */
    public static int getInstalledVersionCode(String packageName) {
        PackageInfo info = packageInfo(AppContext.getContext(), packageName);
        return info == null ? -1 : info.versionCode;
    }

    public static String getInstalledVersionName(String packageName) {
        PackageInfo info = packageInfo(AppContext.getContext(), packageName);
        return info == null ? "" : info.versionName;
    }

    /** Opens a deep link in the app that handles it. */
    public static boolean launchApp(String deeplink, Context context) {
        return openUrl(deeplink, context);
    }

    /** Opens a URL with whatever handles it; false when nothing does. */
    public static boolean openUrl(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Whether an archive file can be parsed as an installable package. */
    public static boolean canOpen(Context context, String path) {
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /** Opens a local file with the given MIME type, as a content URI from the app's FileProvider. */
    public static void openFile(Context context, String path, String mimeType) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(DownloadHelpers.getContentUri(context, new File(path)), mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils2.e("PackageUtils2", "openFile: " + e);
        }
    }
}
