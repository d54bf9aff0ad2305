/*
 * Supplies the values that ApiClient sends with every request, caching app and device identity in
 * static fields. Each getter loads its value from a helper on first use and reuses it after that.
 * A value still empty, or zero for the version code, is loaded again on the next call. Platform,
 * package name and OS values are constants or read fresh each call.
 */
package com.valtatra.netparams;

import android.os.Build;
import android.text.TextUtils;

import com.valtatra.common.AppContext;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.ScreenUtils;
import com.valtatra.common.utils.StatisticsUtils;

/**
 * 用途：
 * 记录接口拼接的通用参数，方便统一获取
 */
public class AppInfo {
    private static String appName;
    private static String channel;
    private static String appVersion;
    private static String imei;
    private static int appVersionCode;
    private static String uid;

    public static String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = PackageUtils2.getAppName(AppContext.getContext());
        }
        return appName;
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = PackageUtils2.getChannel(AppContext.getContext());
        }
        return channel;
    }

    public static String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = PackageUtils2.getVersionName(AppContext.getContext());
        }
        return appVersion;
    }

    public static int getAppVersionCode() {
        // Zero marks the code as not loaded, so if the helper returns 0 it is asked again on every
        // call.
        if (appVersionCode==0) {
            appVersionCode = PackageUtils2.getVersionCode(AppContext.getContext());
        }
        return appVersionCode;
    }

    public static String getPackageName() {
        return "com.valtatra";
    }

    public static String getImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = ScreenUtils.getImei();
        }
        return imei;
    }

    public static String getUid() {
        if (TextUtils.isEmpty(uid)) {
            uid = StatisticsUtils.getUid(AppContext.getContext());
        }
        return uid;
    }

    /**
     * 系统sdk版本号
     */
    public static int getOsVersionCode() {
        // Integer SDK level, sent as commonOSVersion; getOsVersion below gives the release name
        // string instead.
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 系统版本
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


}
