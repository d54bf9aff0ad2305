/*
 * Converts between the JSON the download page sends and the TaskInfo and DownloadInfo models, and
 * builds the strings sent back: a plain button-state JSON and a javascript: downloadChange(...)
 * call. State codes come from computeDownloadState plus the 100-percent rule in
 * buildDownloadStateJson, which checks whether the package is installed. TaskInfo fields are
 * reused for other meanings: url carries the package name, path the download URL, name the button
 * id and status the action.
 */
package com.valtatra.starunion.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.download.downloads.DownloadInfo;
import com.valtatra.download.downloads.DownloadService;
import com.valtatra.starunion.download.model.TaskInfo;

public class StarDownloadJson {

    /**
     * {
     *     "packageName":"com.baidu.search",
     *     "url":...,
     *     "action":1
     * }
     */
    public static TaskInfo parseDownloadModel(String jsonString) {
        // Null or empty input returns null, but bad JSON or a missing action returns an empty
        // TaskInfo rather than null, so callers must cope with a TaskInfo whose fields are unset.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        TaskInfo info = new TaskInfo();

        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonString);
            String packageName = jsonObject.getString("packageName");
            String downloadUrl = jsonObject.getString("url");
            // getInteger returns an Integer, so a missing action unboxes null and throws before
            // any setter runs; the catch then leaves info empty.
            int action = jsonObject.getInteger("action");

            // 简化模型 用url 字段表示包名
            info.setUrl(packageName);
            info.setPath(downloadUrl);
            info.setStatus(action);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * {
     *     "btnId":"download_run",
     *     "packageName":"com.baidu.search",
     *     "url":...,
     * }
     */
    public static TaskInfo parseBtnDownloadModel(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        TaskInfo info = new TaskInfo();

        // Unlike parseDownloadModel there is no try here, so malformed JSON throws out to the
        // caller; missing keys just leave the fields null.
        JSONObject jsonObject = JSONObject.parseObject(jsonString);
        String downloadId = jsonObject.getString("btnId");
        String packageName = jsonObject.getString("packageName");
        String downloadUrl = jsonObject.getString("url");

        // 简化模型 用url 字段表示包名
        info.setName(downloadId);
        info.setUrl(packageName);
        info.setPath(downloadUrl);

        return info;
    }

    /**
     * {
     *     "btnId":"download_open",
     *     "state":3,
     *     "progress":80,
     *     "packageName":"com.baidu.search",
     * }
     */
    public static String buildBtnStateJson(TaskInfo info, int state, int enable, int percentage) {
        if (info == null) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("btnId", info.getName());
            jsonObject.put("state", state);
            jsonObject.put("progress",percentage);
            jsonObject.put("packageName", info.getUrl());
            // Keyed packageName, whereas buildDownloadChangeScript writes packagerName, so the two
            // payloads carry the package under different keys.
            jsonObject.put("enable", enable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 下载信息的附加字段:
     * {
     *     "btnId":"download_run",
     *     "packageName":"com.baidu.search",
     * }
     */
    @NonNull
    public static String buildDownloadStateJson(DownloadInfo downloadInfo) {
        String downloadChange = null;
        // A null DownloadInfo returns the empty string straight away.
        if (downloadInfo == null) {
            return "";
        }
        try {
            // Null or bad JSON in the description (set by StarDownloadBridge.startApkDownload)
            // throws and is caught, so null is returned despite the @NonNull annotation.
            JSONObject extInfo = JSONObject.parseObject(downloadInfo.description);
            // btnId and packageName come from the JSON stored in the download's description, not
            // from the download's own fields.
            String btnId = extInfo.getString("btnId");
            String packageName = extInfo.getString("packageName");
            // 计算下载的百分比
            long currentBytes = downloadInfo.currentBytes;
            long totalBytes = downloadInfo.totalBytes;
            int percentage = computeProgress(currentBytes, totalBytes);
            // 计算下载状态
            int downloadState = computeDownloadState(downloadInfo.id, downloadInfo.status, packageName);
            // 下载完成时 已安装回调打开 否则回调已下载
            if (percentage >= 100) {
                if (PackageUtils2.isAppInstalled(AppContext.getContext(), packageName)){
                    downloadState = 10;
                } else {
                    downloadState = 9;
                }
            }
            int enable = 1; //1:可以点击,0:不可以点击
            downloadChange = buildDownloadChangeScript(btnId, downloadState, percentage, packageName, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadChange;
    }

    /**
     * javascript: downloadChange(参数JSON格式)
     * <br>
     * 参数格式:
     * <br>
     * {
     * "btnId": "download_open",
     * "state": 3,
     * "progress": 80,
     * "packagerName": "com.baidu.search",
     * "enable": 1  ///1:可以点击,0:不可以点击
     * }
     */
    public static String buildDownloadChangeScript(String btnId, int downloadState, int percentage, String packageName, int enable) {
        final String webviewKeyword = "javascript: downloadChange('";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("btnId", btnId);
            json.put("state", downloadState);
            json.put("progress", percentage);
            json.put("packagerName", packageName);
            json.put("enable", enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder script = new StringBuilder(webviewKeyword);
        if (json != null) {
            // The JSON text is placed inside a single-quoted JS string, so the page receives it as
            // a string to parse, as in javascript: downloadChange('{...}').
            script.append(json.toString()).append("')");
        } else {
            script.append("\"\")");
        }
        return script.toString();
    }

    /**
     * 获取下载进度
     */
    public static int computeProgress(long currentBytes, long totalBytes) {
        int percentage = 0;
        // Examples: 250 of 1000 bytes gives 25; equal positive sizes give 100 directly; a negative
        // total returns 0.
        if (totalBytes == currentBytes && totalBytes > 0) {
            percentage = 100;
        } else if (totalBytes >= 0) {
            percentage = (int) ((currentBytes * 100.0) / totalBytes);
        }
        return percentage;
    }

    /**
     * 计算下载状态
     */
    public static int computeDownloadState(long id, int downloadStatus, String packageName) {
        int downloadState = 0;
        // Only three outcomes besides 0: status 200 with the package installed gives 10, status
        // 200 otherwise gives 9, and status 192 gives 2 only when DownloadService.mDownloadsMap
        // holds a running entry for the id; every other status, including 190, gives 0.
        if (downloadStatus == 200
                && PackageUtils2.isAppInstalled(AppContext.getContext(), packageName)) {
            downloadState = 10;//已经安装的app，是可以打开的
        } else if (downloadStatus == 192) {
            if (DownloadService.mDownloadsMap != null
                    && DownloadService.mDownloadsMap.containsKey(id)
                    && DownloadService.mDownloadsMap.get(id) != null
                    && DownloadService.mDownloadsMap.get(id).isRunning()) {
                downloadState = 2;
            }
        } else if (downloadStatus != 190 && downloadStatus == 200) {
            downloadState = 9;
        }
        return downloadState;
    }

}
