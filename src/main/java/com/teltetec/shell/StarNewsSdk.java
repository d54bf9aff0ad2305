/*
 * A lazily created singleton that starts up the news plug-in. init first initialises the plugin
 * and download managers, leaving downloads disabled. It then writes fixed build values and host
 * values into the static SdkBuildConfig, validates the keys and copies them into SdkSettings, sets
 * up the HTTP client, and finally starts loading the plug-in, which reports back through the
 * listener.
 */
package com.teltetec.shell;

import android.app.Application;
import android.text.TextUtils;

import com.providers.downloads.DownloadManager;
import com.teltetec.pluginsdk.PluginInitListener;
import com.teltetec.pluginsdk.config.SdkBuildConfig;
import com.teltetec.pluginsdk.config.SdkSettings;
import com.teltetec.pluginsdk.load.PluginLoader;
import com.teltetec.pluginsdk.network.HttpClientUtils;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.utils.LogUtils2;

public class StarNewsSdk {

    private StarNewsSdk() {
        // The holder builds the first instance while this field is still null, so a trace is
        // printed only when another instance is constructed later. Construction continues even
        // then.
        if (InstanceHolder.instance != null) {
            try {
                throw new IllegalAccessException("");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static StarNewsSdk getInstance() {
        return InstanceHolder.instance;
    }

    private static void validateConfig(final int appKey, final String hostChannel, final String hostAppName) {
        // For example, an appKey of 0 throws before SdkSettings is touched.
        if (appKey <= 0) {
            LogUtils2.logError("StarNews SDK appkey需要大于0");
            throw new IllegalArgumentException("appKey 需要大于0,请和信息流SDK项目申请");
        }

        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(hostChannel)) {
            LogUtils2.logError("StarNewsSdk hostChannel is null");
            throw new IllegalArgumentException("");
        }

        if (TextUtils.isEmpty(hostAppName)) {
            LogUtils2.logError("StarNewsSdk  hostAppName is null");
            throw new IllegalArgumentException("");
        }

        // These are set only after all three checks pass. appKey lands in sdkVersionCode and
        // hostAppName in appSecret.
        SdkSettings.sdkVersionCode = (appKey);
        SdkSettings.channel = hostChannel;
        SdkSettings.appSecret = hostAppName;
    }

    private void applyBuildConfig(String hostChannel, String hostAppname, String hostAppKey) {
        SdkBuildConfig.debugEnabled = false;
        SdkBuildConfig.applicationId = "com.teltetec.shell";
        SdkBuildConfig.buildType = "release";
        SdkBuildConfig.flavor = "";
        SdkBuildConfig.VERSION_CODE = 30404;
        SdkBuildConfig.VERSION_NAME = "3.4.4";
        SdkBuildConfig.apiKey = hostAppKey;
        // MD5 of the bundled plug-in asset (assets/Start_News_Business.jar), checked before it loads
        SdkBuildConfig.serverUrl = "60d263d795a3e39e817fb135482178a1";
        SdkBuildConfig.buildNumber = 30404;
        SdkBuildConfig.channelName = "";
        SdkBuildConfig.pluginPackageName = "com.startnews.plugin";
        // hostChannel becomes apiHost, hostAppname becomes appKey, and hostAppKey becomes apiKey.
        SdkBuildConfig.apiHost = hostChannel;
        SdkBuildConfig.appKey = hostAppname;
    }

    public void init(Application application, final int appKey, final String hostChannel, final String hostAppname, final String hostAppKey, final String hostAppSecret, final PluginInitListener listener) {
        PluginManager.getInstance().init(application);
        DownloadManager.getInstance(application).init();
        DownloadManager.getInstance(application).setEnabled(false);
        applyBuildConfig(hostChannel, hostAppname, hostAppKey);
        // Runs after applyBuildConfig and the manager setup. A failed check therefore leaves those
        // already applied, and the exception skips the HTTP setup and the plug-in load.
        validateConfig(appKey, hostChannel, hostAppname);
        HttpClientUtils.init(application);
        PluginLoader delegate = new PluginLoader(application);
        delegate.loadPlugin(listener);
    }

    /**
     * The JVM initialises this holder class lazily and thread-safely on the first call to
     * getInstance.
     */
    private static final class InstanceHolder {
        private static final StarNewsSdk instance = new StarNewsSdk();
    }
}
