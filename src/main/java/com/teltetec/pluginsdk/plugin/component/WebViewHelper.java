/*
 * Adds the installed WebView package's APK to a plugin's AssetManager. It picks a way to find that
 * package by SDK level, gets its sourceDir through PackageManager, and calls AssetManager's hidden
 * add-path methods by reflection. On N and above it tries the shared-library variant first.
 * AssetManagers that succeed are kept in a weak set, so later calls for them return true at once.
 * Failures are reported through StatisticsHelper and give false.
 */
package com.teltetec.pluginsdk.plugin.component;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.teltetec.pluginsdk.tool.statistics.StatisticsHelper;
import com.teltetec.pluginsdk.utils.ReflectUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 将系统 WebView 的资源路径加入插件的 AssetManager
 */
class WebViewHelper {

    /**
     * The AssetManagers given the path. Concurrent first calls for one of them may both add it.
     */
    private static final Set<AssetManager> sAddedAssetManagers =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<AssetManager, Boolean>()));

    /**
     * SDK 20 and lower gives null, so nothing is added. SDK 21 and 22 use the factory lookup, 23
     * reaches it through the Marshmallow wrapper, 24 uses the Nougat lookup, and anything newer
     * goes through the default, which also calls the Nougat lookup. For example, SDK 28 takes
     * getWebViewPackageDefault and then getWebViewPackageNougat.
     */
    private static String resolveWebViewPackage() {
        String packageName = null;

        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt <= Build.VERSION_CODES.KITKAT_WATCH) {
            packageName = null;
        } else if (sdkInt <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            packageName = getWebViewPackageFromFactory();// 使用webViewFactory
        } else if (sdkInt == Build.VERSION_CODES.M) {
            packageName = getWebViewPackageMarshmallow();
        } else if (sdkInt == Build.VERSION_CODES.N) {
            packageName = getWebViewPackageNougat();
        } else {
            packageName = getWebViewPackageDefault();
        }

        return packageName;
    }

    /**
     * Returns null when no package name is found or the package lookup throws, for example when
     * that package is not installed.
     */
    private static String getWebViewSourceDir(Context context) {
        String webViewPackageName = resolveWebViewPackage();
        if (TextUtils.isEmpty(webViewPackageName)) {
            return null;
        }

        String sourceDir = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo webViewPackage = packageManager.getPackageInfo(webViewPackageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            sourceDir = webViewPackage.applicationInfo.sourceDir;
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsHelper.reportPluginError(new Exception("获取webview资源路径失败"));
        }

        return sourceDir;
    }

    /**
     * 将WebView的资源添加到Plugin的Application的Resources中
     */
    public static boolean addWebViewAssets(Context hostContext, AssetManager assetManager) {
        if (hostContext == null || assetManager == null) {
            StatisticsHelper.reportPluginError(new Exception("hostContext or assetManager is null"));
            return false;
        }

        // Success is cached per AssetManager, so each plugin's AssetManager is given the path
        // once.
        if (sAddedAssetManagers.contains(assetManager)) {
            return true;
        }

        final String webViewPath = getWebViewSourceDir(hostContext);
        // A failed attempt is not cached, so a later call for the same AssetManager tries again.
        if (TextUtils.isEmpty(webViewPath)) {
            return false;
        }

        boolean added = addAssetPathReflect(assetManager, webViewPath);
        if (added) {
            sAddedAssetManagers.add(assetManager);
        }

        return added;
    }

    /**
     * A positive cookie counts as success. On N and above, a zero result or an exception from
     * addAssetPathAsSharedLibrary falls through to addAssetPath. Example: on SDK 24, if the
     * shared-library call gives 0 and addAssetPath gives 3, the result is true.
     */
    private static boolean addAssetPathReflect(AssetManager assetManager, String apkPath) {
        int sharedLibResult = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                sharedLibResult = (int) ReflectUtils.on(assetManager).method
                        ("addAssetPathAsSharedLibrary", String.class).invoke(apkPath);
            } catch (Exception e) {
                e.printStackTrace();
                StatisticsHelper.reportPluginError(new Exception("反射调用addAssetPathAsSharedLibrary失败"));
            }

            if (sharedLibResult > 0) {
                return true;
            }
        }

        int assetPathResult = 0;
        try {
            assetPathResult = (int) ReflectUtils.on(assetManager).method
                    ("addAssetPath", String.class)
                    .invoke(apkPath);
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsHelper.reportPluginError(new Exception("反射调用addAssetPath失败"));
        }
        return assetPathResult > 0;
    }

    /**
     * Any throwable, even an Error, is caught and replaced with the com.google.android.webview
     * package name. A null from the reflected call is returned as null.
     */
    private static String getWebViewPackageFromFactory() {
        String webViewPackageName = null;
        try {
            webViewPackageName = (String) ReflectUtils.forName("android.webkit.WebViewFactory")
                    .method("getWebViewPackageName").invoke();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            StatisticsHelper.reportPluginError(new Exception("获取webview包名失败"));
            webViewPackageName = "com.google.android.webview";
        }
        return webViewPackageName;
    }

    private static String getWebViewPackageMarshmallow() {
        return getWebViewPackageFromFactory();
    }

    /**
     * Takes the package name from the context the factory returns. A null context or application
     * info, or any throwable, falls back to the com.google.android.webview package name.
     */
    private static String getWebViewPackageNougat() {
        String webViewPackageName = null;
        try {
            Context appContext = (Context) ReflectUtils.forName("android.webkit.WebViewFactory")
                    .method("getWebViewContextAndSetProvider")
                    .invoke();

            if (appContext != null && appContext.getApplicationInfo() != null) {
                webViewPackageName = appContext.getApplicationInfo().packageName;
            } else {
                webViewPackageName = "com.google.android.webview";
                StatisticsHelper.reportPluginError(new Exception("获取webview包名失败"));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            StatisticsHelper.reportPluginError(new Exception("获取webview包名失败"));
            webViewPackageName = "com.google.android.webview";
        }

        return webViewPackageName;
    }

    private static String getWebViewPackageDefault() {
        return getWebViewPackageNougat();
    }
}
