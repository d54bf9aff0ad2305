package com.pelvivia;

import android.app.Application;
import android.content.Context;

import com.pelvivia.internal.client.WlbClientManager;
import com.pelvivia.internal.upgrade.UpgradeManager;

/**
 * Entry point of the statistics SDK: init once at start (migrates old data), then the app's client
 * ({@link #getAppClient}) or further clients ({@link #newClientBuilder}).
 */
public class WlbStatistic {

    /**
     * Where clients post their events.
     */
    public static final String UPLOAD_URL = "http://stat.example/wlb/upload";

    private static Application sApplication;

    public static synchronized void init(Application application) {
        if (sApplication != null || application == null) {
            return;
        }
        sApplication = application;
        UpgradeManager.upgradeAndMigrageIfNeed(application);
    }

    public static IWlbClient getAppClient(Context context) {
        return WlbClientManager.getMainClient(context);
    }

    public static ClientBuilder newClientBuilder(Context context) {
        return new ClientBuilder(context);
    }

    /**
     * Builds a client for one project.
     */
    public static class ClientBuilder {
        private final Context mContext;
        private String mProjectName;
        private String mAppKey;
        private String mVersionName;
        private String mChannel;
        private int mVersionCode;

        ClientBuilder(Context context) {
            mContext = context;
        }

        public ClientBuilder projectName(String projectName) {
            mProjectName = projectName;
            return this;
        }

        public ClientBuilder appKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public ClientBuilder versionName(String versionName) {
            mVersionName = versionName;
            return this;
        }

        public ClientBuilder channel(String channel) {
            mChannel = channel;
            return this;
        }

        public ClientBuilder versionCode(int versionCode) {
            mVersionCode = versionCode;
            return this;
        }

        public IWlbClient build() {
            return WlbClientManager.newClient(mContext, mAppKey, mProjectName, mVersionName, mVersionCode, mChannel);
        }
    }
}
