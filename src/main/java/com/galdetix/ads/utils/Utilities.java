/*
 * Static helpers for the ads code: asset lookup, a String.format that does not throw, meta-data
 * and packaged-jar version lookups through the MobileAds context, emptiness tests, and a
 * main-process test. The process test stores its answer in sProcessType, so the process name is
 * looked up once per process and later calls only compare the stored type. Exceptions from system
 * calls are caught and turned into "" or false.
 */
package com.galdetix.ads.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.ads.MobileAds;
import com.galdetix.ads.core.MobJarFileUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Utilities {
    public static final boolean ATLEAST_API_23 = Build.VERSION.SDK_INT >= 23;
    public static final boolean ATLEAST_API_30 = Build.VERSION.SDK_INT >= 30;

    private static final int PROCESS_TYPE_UNKNOWN = -1;

    private static final int PROCESS_TYPE_MAIN = 1;

    private static final int PROCESS_TYPE_OTHER = 2;

    /**
     * Starts as unknown, is set on the first isOnMainProcess call that has a context, and is
     * reused after that.
     */
    private static int sProcessType = PROCESS_TYPE_UNKNOWN;
    /**
     * 判断传入的文件名在assets目录下是否存在
     * @param context
     * @param fileName 文件名
     * @return ture 存在， false 不存在
     */
    public static boolean checkAssetFileExists(Context context, String fileName) {
        if (null == context || TextUtils.isEmpty(fileName)) {
            return false;
        }

        try {
            String[] mFiles;
            // Only the root of assets is listed, so a name inside a subfolder is not found;
            // matching ignores case, so "Config.JSON" matches "config.json".
            mFiles = context.getAssets().list("");
            if (mFiles == null || mFiles.length == 0) {
                return false;
            }

            for (String name : mFiles) {
                if (fileName.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        } catch (Exception e) {
            
        }
        return false;
    }

    public static String formatString(String text, Object... args) {
        // The text is returned unchanged when there is nothing to format or when format throws;
        // for example, formatString("%d", "x") returns "%d".
        if (TextUtils.isEmpty(text) || args == null || args.length < 1) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    private static String getCurrentProcessName(Context context, String defaultValue) {
        String currentProcessName = defaultValue;

        if (context == null) {
            return currentProcessName;
        }
        // 通过查询 ActivityManager 获取当前进程名
        try {
            // Matches this process's pid against the running process list; if there is no match or
            // the lookup throws, defaultValue is returned.
            final int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> operateProcessInfos = mActivityManager
                    .getRunningAppProcesses();
            if (!Utilities.isValid(operateProcessInfos)) {
                return currentProcessName;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : operateProcessInfos) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            return currentProcessName;
        }
        return currentProcessName;
    }

    public static String getJarVersionCode() {
        if (MobileAds.getContext() == null) {
            return "";
        }
        File fileMobJar = MobJarFileUtils.getPrivateFile(MobileAds.getContext());
        if (fileMobJar == null) {
            return "";
        }
        try {
            // Parses the file as a package archive and returns its versionCode as a decimal
            // string; a missing context, a missing file or an unreadable archive gives "".
            PackageInfo info = MobileAds.getContext().getPackageManager().getPackageArchiveInfo(fileMobJar.toString(), 0);
            if (info != null) {
                return String.valueOf(info.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getManifestMetaData(String key) {
        if (MobileAds.getContext() == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            PackageManager manager = MobileAds.getContext().getPackageManager();
            if (manager != null) {
                ApplicationInfo info = manager
                        .getApplicationInfo(MobileAds.getContext().getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    if (info.metaData.containsKey(key)) {
                        // Any meta-data type goes through String.valueOf, so an integer 5 becomes
                        // "5" and a boolean true becomes "true".
                        return String.valueOf(info.metaData.get(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAnyEmpty(String... params) {
        // Having no arguments counts as empty, and one null or empty entry is enough;
        // isAnyEmpty("a", "") is true.
        if (params == null || params.length == 0) {
            return true;
        }

        for (String param : params) {
            if (TextUtils.isEmpty(param)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        if (sProcessType == PROCESS_TYPE_UNKNOWN) {
            String currentProcessName = Utilities.getCurrentProcessName(context, "");
            // The "" returned by a failed lookup does not match the package name, so that case is
            // stored as PROCESS_TYPE_OTHER for the rest of the process.
            sProcessType = context.getPackageName().equals(currentProcessName)
                    ? PROCESS_TYPE_MAIN : PROCESS_TYPE_OTHER;
        }
        return (sProcessType == PROCESS_TYPE_MAIN);
    }

    public static boolean isValid(List<?> list) {
        return list != null && list.size() > 0;
    }

    public static boolean isValid(Map<?, ?> map) {
        return map != null && map.size() > 0;
    }
}
