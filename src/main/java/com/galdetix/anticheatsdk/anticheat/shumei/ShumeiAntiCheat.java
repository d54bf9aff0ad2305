/*
 * Gates the Shumei anti-fraud SDK behind a remote switch and reports custom events through it.
 * init asks the config endpoint through HttpClient.getConfig whether this app id is enabled. Only
 * a response with code 0 and data "Y" leads to SmAntiFraud.create, which sets the shared isInit
 * flag. getDeviceId and onEvent read that flag, so until the asynchronous callback has set it they
 * return an empty id or drop the event. onEvent merges the common parameters, the pass id from
 * setPassId and the device id into the caller's map before posting it.
 */
package com.galdetix.anticheatsdk.anticheat.shumei;

import android.content.Context;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.galdetix.anticheatsdk.Logger;
import com.galdetix.anticheatsdk.anticheat.AntiCheat;
import com.galdetix.anticheatsdk.network.HttpClient;
import com.galdetix.anticheatsdk.network.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShumeiAntiCheat implements AntiCheat {
    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";

    /**
     * Sent as tokenId with every uploaded event; an empty string is sent while it is unset.
     */
    private String mPassId;

    /**
     * Volatile because it is written on the network callback thread and read by callers on other
     * threads.
     */
    private volatile boolean isInit = false;

    @Override
    public void init(Context context) {
        // Without an app id the config request is skipped entirely, so the SDK stays
        // uninitialised.
        if (TextUtils.isEmpty(ShumeiConfig.getAppId())) {
            isInit = false;
            return;
        }

        HttpClient.getConfig(ShumeiConfig.getAppId(), new NetworkCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.d("shumei init switch load success",
                        "result", TextUtils.isEmpty(result) ? "null" : result);
                // A closed switch, malformed JSON or an empty body leaves isInit false without
                // creating the SDK.
                if (!shouldInit(result)) {
                    isInit = false;
                    return;
                }
                Logger.d("about to init shumei sdk");
                try {
                    SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();

                    // organization
                    option.setOrganization(ShumeiConfig.getOrganization());

                    // appId
                    option.setAppId(ShumeiConfig.getAppId());

                    if (!TextUtils.isEmpty(ShumeiConfig.getAInfoKey())) {
                        // aInfoKey
                        option.setAinfoKey(ShumeiConfig.getAInfoKey());
                    }

                    if (!TextUtils.isEmpty(ShumeiConfig.getPublicKey())) {
                        // PublicKey
                        option.setPublicKey(ShumeiConfig.getPublicKey());
                    }

                    SmAntiFraud.create(context, option);
                    isInit = true;
                    Logger.d("shumei sdk init success");
                } catch (Throwable e) {
                    // Catching Throwable keeps any failure from SmAntiFraud, errors as well as
                    // exceptions, inside the callback and marks the SDK as not initialised.
                    Logger.e("init shumei sdk error", e.getMessage());
                    isInit = false;
                }
            }

            @Override
            public void onError(int code, Throwable e) {
                Logger.d("shumei init switch load error");
                isInit = false;
            }
        });
    }

    /**
     * 根据结果返回 该 appId 是否需要初始化
     */
    private boolean shouldInit(String result) {
        // Returns true only for a body such as {"code":"0","data":"y"}. optString also turns a
        // numeric 0 into "0", so {"code":0,"data":"Y"} passes too.
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(result);
            String codeStr = json.optString(KEY_CODE, null);
            if (TextUtils.isEmpty(codeStr)) {
                Logger.d("shumei init switch json not contain code");
                return false;
            } else {
                // A code that is not an integer, such as "abc", keeps this -1 default and is
                // treated as switched off.
                int code = -1;
                try {
                    code = Integer.parseInt(codeStr);
                } catch (NumberFormatException ignored) {
                }
                if (0 != code) {
                    Logger.d("shumei switch code is not 0");
                    return false;
                } else {
                    String dataStr = json.optString(KEY_DATA, null);
                    // Only "Y" in either case opens the switch; a missing data field yields null
                    // and fails the comparison.
                    if (!"Y".equalsIgnoreCase(dataStr)) {
                        Logger.d("shumei init switch is close");
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the body is not valid JSON.
        return false;
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    /**
     * 获取数美的 deviceId，如果数美sdk当前未初始化，则返回空字符串
     */
    @Override
    public String getDeviceId() {
        Logger.d("get deviceId");
        // Before the asynchronous init callback has succeeded, this returns an empty string rather
        // than null.
        if (!isInit) {
            return "";
        }
        return SmAntiFraud.getDeviceId();
    }

    @Override
    public void setPassId(String passId) {
        mPassId = passId;
    }

    /**
     * 上报自定义数据
     */
    @Override
    public void onEvent(final String eventId, Map<String, String> params) {
        // While the SDK is not initialised, events are only logged and dropped, so events sent
        // right after init are lost until the config callback succeeds.
        if (!isInit || params == null || TextUtils.isEmpty(eventId)) {
            Logger.d("onEvent Error",
                    "isInit", String.valueOf(isInit),
                    "params", (params == null ? "null" : String.valueOf(params.size())));
            return;
        }

        // The common values go into the caller's map through putAll. This modifies the caller's
        // map and overwrites any caller entries with the same keys, including tokenId and
        // deviceId.
        Map<String, String> commonParams = CommonParamsFetcher.fetchCommonParams();
        commonParams.put("tokenId", TextUtils.isEmpty(mPassId) ? "" : mPassId);
        commonParams.put("deviceId", getDeviceId());
        params.putAll(commonParams);

        // The posted body has three keys: appId, eventId, and data holding the merged parameter
        // map.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", ShumeiConfig.getAppId());
        body.put("eventId", eventId);
        body.put("data", params);

        HttpClient.onEvent(body, new NetworkCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.d("upload params success");
            }

            @Override
            public void onError(int code, Throwable e) {
                Logger.d("upload params error, code is", String.valueOf(code));
            }
        });
    }
}
