/*
 * Wraps one statistics client in static state and turns SDK events, errors and identity updates
 * into client calls. init builds the client from the app key, project name and version, tags the
 * header with the host app channel and reports the launch. Every report method checks the client
 * and silently returns until init has run. reportEvent also mirrors events to the library's main
 * client under a newssdk_ prefix. The identifier getters read through WlbInfoUtils using
 * PluginManager's application, and getCrashKey builds a key from package and version.
 */
package com.teltetec.pluginsdk.tool.statistics;

import android.app.Application;
import android.text.TextUtils;

import com.teltetec.pluginsdk.config.SdkBuildConfig;
import com.teltetec.pluginsdk.config.SdkSettings;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.utils.AppInfoUtils;
import com.teltetec.pluginsdk.utils.LogUtils2;
import com.pelvivia.IWlbClient;
import com.pelvivia.WlbInfoUtils;
import com.pelvivia.WlbStatistic;
import com.pelvivia.internal.client.WlbClientManager;
import com.pelvivia.internal.client.ability.IClientImpl;

import org.json.JSONObject;

/**
 * Desc: 统计 json 接口对外
 */
public class StatisticsHelper {

    /**
     * Null until init runs; shared by all the static methods and replaced if init is called again.
     */
    private static IWlbClient client;

    public static void init(Application application, String appKey,String projectName,int versionCode,String versionName) {
        WlbStatistic.init(application);
        // The builder's channel is set to the SDK build's commit id, while the host app's channel
        // goes into the header extend just after.
        client = WlbStatistic.newClientBuilder(application)
                .projectName(projectName)
                .appKey(appKey)
                .versionName(versionName)
                .channel(SdkBuildConfig.commitId)
                .versionCode(versionCode)
                .build();
        // Uses PluginManager's application rather than the one passed in, so the channel comes
        // from whatever application PluginManager holds.
        client.setHeaderExtend(AppInfoUtils.getChannel(PluginManager.getInstance().getApplication()));
        client.onSdkLaunch();
    }

    /**
     * Ignored before init; afterwards it overwrites the version set by the builder on the live
     * client.
     */
    public static void setVersion(int versionCode, String versionName) {
        if (null != client) {
            client.setVersionCode(versionCode);
            client.setVersionName(versionName);
        }
    }

    public static void reportJsonParseError(String message) {
        // A null or empty message is replaced with the text "null", so the report is still sent
        // with a non-empty value.
        if (TextUtils.isEmpty(message)) {
            message = "null";
        }
        if (null != client) {
            client.reportError("sdk_json_parser_error", message);
        }
    }

    public static void reportError(String key, String value) {
        // Unlike reportJsonParseError, a null or empty key or value drops the report instead of
        // substituting text.
        if (client != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            client.reportError(key, value);
        }
    }

    public static void reportPluginError(Throwable throwable) {
        if (null != client) {
            // Each throwable report uses its own fixed key (sdk_plugin_error,
            // sdk_data_parser_error, News_Sdk_crash), so the three kinds stay separate in the
            // reports.
            client.reportError("sdk_plugin_error", throwable);
        }
    }

    public static void reportDataError(Throwable throwable) {
        if (null != client) {
            client.reportError("sdk_data_parser_error", throwable);
        }
    }

    public static void reportUncaughtError(Throwable throwable) {
        if (null != client) {
            client.reportError("News_Sdk_crash", throwable);
        }
    }

    public static void reportSelfDefinedEvent(JSONObject jsonObject) {
        if (null != client) {
            // A null object is still forwarded to the client; only the debug log is skipped for
            // it.
            if (jsonObject != null) {
                LogUtils2.logDebugWithTag("eventTagReport",jsonObject.toString());
            }
            client.onSelfDefinedEvent(jsonObject);
        }
    }

    public static void reportEvent(String... event) {
        // A null array returns early. Arrays of length zero or longer than two match neither
        // branch and report nothing.
        if (client == null || event == null) {
            return;
        }
        // Example: reportEvent("click") sends click to the SDK client and newssdk_click to the
        // main client.
        if (event.length == 1) {
            client.onEvent(event[0]);//直接上报单个事件
            LogUtils2.logDebugWithTag("eventTagReport",event[0]);

            // The main-client mirror needs an application. Without one, only the SDK client
            // receives the event.
            if (PluginManager.getInstance().getApplication() == null){
                return;
            }

            IClientImpl wlbClient = WlbClientManager.getMainClient(PluginManager.getInstance().getApplication());
            if (wlbClient == null){
                return;
            }
            wlbClient.onEvent("newssdk_"+event[0]);
        } else if (event.length == 2) {
            client.onEvent(event[0]);//上报复用第一个事件
            //拼接下现网其它的组合
            client.onEvent(event[0] + "_" + event[1]);
            LogUtils2.logDebugWithTag("eventTagReport",event[0]);
            LogUtils2.logDebugWithTag("eventTagReport",event[0] + "_" + event[1]);

            if (PluginManager.getInstance().getApplication() == null){
                return;
            }

            IClientImpl wlbClient = WlbClientManager.getMainClient(PluginManager.getInstance().getApplication());
            if (wlbClient == null){
                return;
            }
            wlbClient.onEvent("newssdk_"+event[0]);
            wlbClient.onEvent("newssdk_"+event[0]+"_"+event[1]);
        }
    }

    public static void updateHeaderExtendForPassid(String passId, String bindMobile) {
        if (null != client) {
            JSONObject jsonObject = new JSONObject();
            try {
                String pId = passId;
                String mobile = bindMobile;
                // Null or empty inputs become empty strings, so neither the header nor the setters
                // receive null.
                if (TextUtils.isEmpty(pId)) {
                    pId = "";
                }
                if (TextUtils.isEmpty(mobile)) {
                    mobile = "";
                }
                // Only passid goes into the header JSON; the mobile number reaches the client only
                // through setPhone.
                jsonObject.put("passid", pId);
                //手动设置header passid，phone参数
                client.setHeaderExtend(jsonObject.toString());
                client.setPassId(pId);
                client.setPhone(mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取统计用户userid
    public static String getUid() {
        // Each identifier getter reads from WlbInfoUtils with the application PluginManager holds
        // at the time of the call.
        return WlbInfoUtils.getWlbUid(PluginManager.getInstance().getApplication(), "");
    }

    //获取设备唯一标识
    public static String getUuid() {
        return WlbInfoUtils.getWlbUUid(PluginManager.getInstance().getApplication(), "");
    }


    //imei
    public static String getImei() {
        return WlbInfoUtils.getIMEI(PluginManager.getInstance().getApplication(), "");
    }

    public static String getIccid() {
        return WlbInfoUtils.getICCID(PluginManager.getInstance().getApplication(), "");
    }

    public static String getAndroidId() {
        return WlbInfoUtils.getAndroidID(PluginManager.getInstance().getApplication(), "");
    }


    public static String getImsi() {
        return WlbInfoUtils.getIMSI(PluginManager.getInstance().getApplication(), "");
    }

    public static String getMac() {
        return WlbInfoUtils.getMAC(PluginManager.getInstance().getApplication(), "");
    }

    public static JSONObject getCommonMsg() {
        // Before init this returns a new empty object, never null. After init it returns whatever
        // the client gives back.
        JSONObject jsonObject = new JSONObject();
        if (null != client) {
            jsonObject = client.getCommonMsgWithoutHlguard();

        }
        return jsonObject;
    }

    //获取异常上报统计键
    public static String getCrashKey() {
        StringBuilder crashKey = new StringBuilder();
        // Example: package com.example.app at version 1.2.0, code 120, gives
        // com.example.app_1.2.0_120. Without an application, the key is StarNewsCrash_ followed by
        // the app secret, an underscore and the SDK version code.
        if (PluginManager.getInstance().getApplication() != null) {
            crashKey.append(PluginManager.getInstance().getApplication().getPackageName()).append("_")
                    .append(AppInfoUtils.getVersionName()).append("_")
                    .append(AppInfoUtils.getVersionCode());
        } else {
            crashKey.append("StarNewsCrash_").append(SdkSettings.appSecret).append("_").append(SdkSettings.sdkVersionCode);
        }
        return crashKey.toString();

    }
}
