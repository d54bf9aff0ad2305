/*
 * Builds the shared request parameters and issues the app's backend calls through HttpClient2,
 * each reporting to the caller's callback. buildCommonParams collects app identity from AppInfo,
 * and buildParamsWithDevice adds device ids when present. fetchTaskSwitchList posts only once
 * StarEncryptor hands back encrypted data through its callback, while fetchTaskCenter reads
 * encrypted data directly. fetchAdData is the one GET request; the rest are POSTs.
 */
package com.valtatra.netparams;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.okhttp.manager.HttpClient2;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.InstallUtils;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ScreenUtils;
import com.valtatra.starunion.utils.StarEncryptor;

/**
 * 用途：
 * API请求构造工具
 */
public class ApiClient {

    /**
     * 构建通用参数
     */
    public static HttpParams buildCommonParams() {
        HttpParams params = new HttpParams();
        params.put("commonAppName", AppInfo.getAppName());
        params.put("commonPlatform", AppInfo.getPlatform());
        params.put("commonChannel", AppInfo.getChannel());
        params.put("commonAppVersion", AppInfo.getAppVersion());
        params.put("commonAppVersionCode", AppInfo.getAppVersionCode());
        params.put("commonPackagename", AppInfo.getPackageName());
        params.put("commonOSVersion", AppInfo.getOsVersionCode());
        return params;
    }

    /**
     * 构建带设备信息的参数
     */
    public static HttpParams buildParamsWithDevice() {
        // Starts from the common set; imei and uid are added only when non-empty, so a missing id
        // is left out rather than sent blank.
        HttpParams params = buildCommonParams();
        String imei = AppInfo.getImei();
        if (!TextUtils.isEmpty(imei)) {
            params.put("commonImei", imei);
        }
        String uid = AppInfo.getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("commonUid", uid);
        }
        params.put("commonOSVersion", AppInfo.getOsVersionCode());
        return params;
    }

    /**
     * 任务开关控制
     */
    public static void fetchTaskSwitchList(final com.lzy.okgo.callback.Callback callback) {
        // The request is built and posted inside the encryption callback, so it goes out only
        // after encryption finishes and not at all if the callback never runs.
        StarEncryptor.encrypt(0, null, new StarEncryptor.EncryptCallback() {
            @Override
            public void onEncrypted(String data) {
                HttpParams params = buildParamsWithDevice();
                params.put("data", data);
                HttpClient2.post("http://api.example/SearchApi/apiTask/getTaskSwitchList", params, callback);
            }
        });
    }

    /**
     * 任务中心基础数据
     */
    public static void fetchTaskCenter(com.lzy.okgo.callback.Callback callback) {
        HttpParams params = buildCommonParams();
        // Reads the encrypted data synchronously, unlike fetchTaskSwitchList.
        String encryptedData = StarEncryptor.getEncryptedData();
        params.put("data", encryptedData);
        HttpClient2.post("http://api.example/SearchApi/apiTaskCenter/index", params, callback);
    }

    /**
     * 热词
     */
    public static void fetchHotWords(com.lzy.okgo.callback.Callback callback) {
        HttpParams params = buildParamsWithDevice();
        // Converts milliseconds to whole seconds: 5,000 becomes 5.
        params.put("firstInstallLaunchTime", InstallUtils.getFirstInstallLaunchTime() / 1000L);
        params.put("isInstalledSystem", ClickUtils.isInstalledSystem());
        // Sends the stored hot-word version, or an empty value when none is stored.
        params.put("version", PreferenceUtils.getString("hot_words_version", ""));
        HttpClient2.post("http://api.example/V30/searchWord/getSearchWordData", params, callback);
    }

    /**
     * APP开关
     */
    public static void fetchSwitchList(com.lzy.okgo.callback.Callback callback) {
        HttpParams params = buildParamsWithDevice();
        HttpClient2.post("http://api.example/SearchApi/switchList/index", params, callback);
    }

    /**
     * 广告数据
     */
    public static void fetchAdData(String ids, com.lzy.okgo.callback.Callback callback) {
        HttpParams params = buildParamsWithDevice();
        params.put("ids", ids);
        // Sent as width*height, so 1080 and 1920 give "1080*1920".
        params.put("resolution", ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        // As a GET, the parameters travel in the query string.
        HttpClient2.get("http://api.example/searchApi/OperAd/getAdData", params, callback);
    }

    /**
     * 个人中心文案
     */
    public static void fetchCentralPageText(com.lzy.okgo.callback.Callback callback) {
        HttpParams params = buildParamsWithDevice();
        HttpClient2.post("http://api.example/searchApi/apiUser/centralPageText", params, callback);
    }

}
