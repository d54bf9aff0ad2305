package com.pelvivia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.pelvivia.internal.client.WlbClientManager;
import com.pelvivia.internal.upgrade.UpgradeManager;

/**
 * Entry point of the statistics SDK: init once at start (migrates old data), then the app's client
 * ({@link #getAppClient}, which also records the pages) or further clients ({@link #newClientBuilder}).
 */
public class WlbStatistic {

    /**
     * Where clients post their events.
     */
    public static final String UPLOAD_URL = "http://stat.example/wlb/upload";

    private static Application sApplication;

    /**
     * A null or already registered application is ignored. A different application gets its own
     * migration and tracker.
     */
    public static synchronized void init(Application application) {
        if (application == null || application == sApplication) {
            return;
        }
        sApplication = application;
        UpgradeManager.upgradeAndMigrageIfNeed(application);
        application.registerActivityLifecycleCallbacks(new PageTracker(application));
    }

    /**
     * Page events of the app's client: an activity's page starts on resume and ends on pause, except
     * for the activities of {@link WlbConfigure#getActivityBlackList()}.
     */
    private static class PageTracker implements Application.ActivityLifecycleCallbacks {
        private final Application mApplication;

        PageTracker(Application application) {
            mApplication = application;
        }

        /**
         * Exact class match, so subclasses of a blacklisted activity are still tracked.
         */
        private boolean tracked(Activity activity) {
            return !WlbConfigure.getActivityBlackList().contains(activity.getClass());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (tracked(activity)) {
                // The client is looked up on each callback rather than kept. Pages are keyed by
                // class name, so two instances of one activity share a start time.
                getAppClient(mApplication).onPageStart(activity.getClass().getName());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (tracked(activity)) {
                // An end without a matching start records nothing.
                getAppClient(mApplication).onPageEnd(activity.getClass().getName());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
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

        /**
         * Fields never set are passed as null, and versionCode as 0.
         */
        public IWlbClient build() {
            return WlbClientManager.newClient(mContext, mAppKey, mProjectName, mVersionName, mVersionCode, mChannel);
        }
    }
}
