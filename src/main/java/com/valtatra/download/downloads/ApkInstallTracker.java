/*
 * Links finished downloads to later package installs through a private SharedPreferences file
 * named install_report_pref. handleReport looks only at download descriptions beginning with
 * "download:", parses the rest as JSON and branches on its dl_type. For type 3 it reads the
 * package name from the downloaded APK itself and stores the download id under that name.
 * onPackageInstalled later looks that id up, reloads the download's description from the database
 * and parses it again.
 */
package com.valtatra.download.downloads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtatra.common.AppContext;
import com.valtatra.download.DownloadDbManager;

public class ApkInstallTracker {

    /**
     * Descriptions without the "download:" prefix are ignored. dl_type values other than 0 and 3,
     * including the -1 returned on a parse failure, fall through and do nothing.
     */
    public static void handleReport(long id ,String description, String packageName, String filePath) {
        if (description.startsWith("download:")) {

            String content = description.substring("download:".length());
            int dlType = parseDlType(content);
            switch (dlType) {
                case 0:
                    reportAdResult(content, packageName);
                    break;
                case 3:
                    reportInstall(id, packageName, filePath);
                    break;
            }
        }
    }

    /**
     * Returns dl_type as an int, for example {"dl_type":3} gives 3. If parsing fails or dl_type is
     * missing, it returns -1; a missing key makes unboxing the null Byte throw, and that exception
     * is caught.
     */
    private static int parseDlType(String description) {
        try {
            JSONObject jObj = JSON.parseObject(description);
            Byte dlTypeByte = jObj.getByte("dl_type");
            return dlTypeByte;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    private static void reportAdResult(String description, String packageName) {
        try {
            JSONObject jObj = JSON.parseObject(description);
            JSONObject data = jObj.getJSONObject("data");
            data.getIntValue("ad_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageArchiveInfo gives null when the file cannot be read as an APK; in that case
     * nothing is stored.
     */
    private static void reportInstall(long id ,String packageName, String filePath) {
        final PackageManager pm = AppContext.getContext().getPackageManager();
        final PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(filePath, 0);
        if (packageArchiveInfo == null) {
            return;
        }

        saveInstallTime(packageArchiveInfo.packageName, id);
    }

    /**
     * Returns quietly when no download id was saved for the package (getInstallTime gives -1),
     * when the database row is gone, or when its description lacks the prefix.
     */
    public static void onPackageInstalled(String packageName) {
        long id = getInstallTime(packageName);
        if (id < 0) {
            return;
        }

        String description = getDescriptionById(id);
        if (TextUtils.isEmpty(description) || !description.startsWith("download:")) {
            return;
        }

        handleDownloadTag(description);
    }

    /**
     * Strips the fixed prefix by length, so the caller must already have checked that it is
     * present; onPackageInstalled does.
     */
    private static void handleDownloadTag(String description) {
        if (TextUtils.isEmpty(description)) {
            return;
        }
        String content = description.substring("download:".length());
        parseDlType(content);
    }

    private static String getDescriptionById(long id) {

        String description ;

        //从数据库中查询关于下载的相关信息.
        Downloads entrity = DownloadDbManager.getInstance().queryById(id);
        if (entrity == null) {
            description = null;
        } else {
            description = entrity.getDescription();
        }

        return description;
    }

    /**
     * The value stored is the download id, keyed by the package name. A later save for the same
     * package overwrites the earlier id, and apply() writes to disk asynchronously.
     */
    public static void saveInstallTime(String packageName, long downloadId) {
        SharedPreferences pref = AppContext.getContext().getSharedPreferences("install_report_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(packageName, downloadId);
        editor.apply();
    }

    public static void clearInstallTime(String packageName) {
        SharedPreferences pref = AppContext.getContext().getSharedPreferences("install_report_pref", Context.MODE_PRIVATE);
        pref.edit().remove(packageName).apply();
    }

    /**
     * Returns -1 when the package has no entry, which onPackageInstalled treats as not tracked.
     */
    public static long getInstallTime(String packageName) {
        SharedPreferences pref = AppContext.getContext().getSharedPreferences("install_report_pref", Context.MODE_PRIVATE);
        return pref.getLong(packageName, -1);
    }
}
