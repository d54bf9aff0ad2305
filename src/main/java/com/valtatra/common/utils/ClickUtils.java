package com.valtatra.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.valtatra.common.AppContext;

/** Click throttling, liveness checks of screens, and a few app-state helpers. */
public final class ClickUtils {

    private static long sLastClickTime;

    private ClickUtils() {
    }

    /** True when called again within {@code intervalMs} of the last accepted click. */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now >= sLastClickTime && now - sLastClickTime < intervalMs) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isFragmentAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached()
                && isActivityAlive(fragment.getActivity());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Whether the package is installed with at least the given version code. */
    public static boolean isInstalled(Context context, String packageName, int minVersionCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null && info.versionCode >= minVersionCode;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether this app is installed as a system app. */
    public static boolean isInstalledSystem() {
        ApplicationInfo info = AppContext.getContext().getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtils2.e("ClickUtils", "startService: " + e);
        }
    }

    /** The web user agent with the app's version marker appended. */
    public static String buildUserAgent(String userAgent, String versionName, String versionCode) {
        return userAgent + " valtatra&version=" + versionName + "&versionCode=" + versionCode;
    }
}
