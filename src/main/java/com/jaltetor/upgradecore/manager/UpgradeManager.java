/*
 * Tracks the app's foreground activity and schedules, throttles and starts update checks from one
 * static state shared by all callers. init must run first: it stores the config, registers the
 * lifecycle listener that keeps topActivity current, and resets the check timestamp and the
 * notification and download state. checkUpdate sets the caller's callback on
 * UpgradeCallbackDispatcher, then either fails, reports that the interval is not reached, or
 * starts an UpdateRequest. checkUpdateDelay and checkUpdateRandom run a manual check later on a
 * single java.util.Timer. The switch fields are plain flags that other code reads through the
 * getters.
 */
package com.jaltetor.upgradecore.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.request.UpgradeCallbackDispatcher;
import com.jaltetor.upgradecore.request.UpdateRequest;
import com.jaltetor.upgradecore.status.NotificationStatus;
import com.jaltetor.upgradecore.status.DownloadList;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 通用自动更新
 *
 */

public final class UpgradeManager {
    /**
     * Weak, so the manager never keeps a finished activity alive; null means no activity of this
     * app is resumed.
     */
    private static WeakReference<Activity> topActivity;
    private static Timer checkUpdateTimer;
    /**
     * Wall-clock millis of the last automatic check; 0 after init, so the first automatic check
     * passes whenever the interval is smaller than the current time.
     */
    private static long lastCheckTime = 0;

    private static UpgradeConfig upgradeConfig;

    private static boolean staticDownloadSwitch = true;//暂定下载开关

    private static boolean upgradeDialogShowSwitch = true;//更新弹框的开关

    /**
     * Set only by initUmengReport; true needs both the config switch and the analytics class on
     * the classpath.
     */
    private static boolean reportToUmeng;

    private static boolean staticDownLoadUpgradeDialogShowSwitch =true;

    public static boolean isReportToUmeng() {
        return reportToUmeng;
    }

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != null) {
                // Each resume replaces the reference, so it always names the most recently resumed
                // activity.
                topActivity = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears only when the paused activity is the one recorded, so a late pause of an
            // older activity cannot erase a newer top activity.
            if ( activity != null && topActivity != null && topActivity.get() == activity) {
                topActivity = null;
                LogUtils.d("UpgradeManager", "topActivity stop, topActivity=null");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {


        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != null && topActivity != null
                    && topActivity.get() == activity) {
                topActivity = null;
                LogUtils.d("UpgradeManager", "topActivity Destroyed, topActivity=null");
            }
        }

    };

    /**
     * 初始化友盟反馈
     */
    private static void initUmengReport() {
        if (upgradeConfig!=null&&upgradeConfig.isuMengStatisticsSwitch()) {
            try {
                // Only checks that the class can be loaded; a missing dependency turns reporting
                // off instead of failing init.
                Class.forName("com.umeng.analytics.MobclickAgent");
                reportToUmeng = true;
            } catch (ClassNotFoundException e) {
                reportToUmeng = false;
            }
        } else {
            reportToUmeng = false;
        }
    }


    /**
     * 初始化
     * @param application
     * @param isDebug
     * @param config
     */
    public static void init(final Application application, Boolean isDebug, UpgradeConfig config) {
        //初始化设置debug开关 logtag theme
        CommonUtil.init(application, isDebug, "UpgradeLog", "UpgradeSp");
        HttpManager.init(application);
        // 更新配置
        upgradeConfig = config;
        //监听activity 管理前台 后台
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        //初始化通知状态
        NotificationStatus.init();
        lastCheckTime = 0;
        //初始化下载列表
        DownloadList.init();
        //初始化统计
        initUmengReport();

    }



    public static boolean isAppInfront() {
        // 判断是否应用在后台
        if (topActivity == null) {
            return false;
        } else {
            Activity fontActivity = topActivity.get();
            // 判断是否有更新页面在操作
            boolean upgradePage = false;
            if (fontActivity instanceof DialogAppInstallForUpdateActivity) {
                DialogAppInstallForUpdateActivity upgradeActivity = (DialogAppInstallForUpdateActivity) fontActivity;
                upgradePage = upgradeActivity.isInstallPage();
            }
            // False also when the weak reference was cleared or the front page is the install
            // page, so an open install dialog counts as not in front.
            return fontActivity != null && !upgradePage;
        }
    }


    public static String getTopActivitySimpleName() {
        if (topActivity == null || topActivity.get() == null) return "";
        return topActivity.get().getClass().getName();
    }


    public static void checkUpdate(final Context con, boolean isManual) {
        checkUpdate(con, isManual, null);
    }

    /**
     * 自动检测更新
     *
     * @param context
     * @param isManual         boolean 是否是手动检测  手动:true  自动 false
     */
    public static void checkUpdate(final Context context, boolean isManual, IUpgradeCallback callback) {

        // Set before the config check so the 603 error below still reaches this caller's callback.
        UpgradeCallbackDispatcher.setCallback(callback);
        if (UpgradeManager.getUpgradeConfig() == null) {
            LogUtils.d("UpgradeManager", "UpgradeConfig is null");
            UpgradeCallbackDispatcher.onError(603, "");
            return;
        }
        UpdateRequest request = null;
        // Manual checks skip the interval test and leave lastCheckTime unchanged.
        if (isManual) {
            LogUtils.d("UpgradeManager", "manual request");
            UpgradeCallbackDispatcher.onCheckStart();
            request = new UpdateRequest();
            //手动更新
            request.start(context, true);

        } else {
            long now = System.currentTimeMillis();
            long old = lastCheckTime;
            long interval = getUpgradeConfig().getIntervalRequestTim();
            // Example: interval 3,600,000 and last automatic check at T, a call at T+1,000,000
            // gives 1,000,000 <= 3,600,000 and is skipped; equality also skips.
            if (now - old <= interval) {
                LogUtils.d("UpgradeManager", "the interval has not arrived");
                UpgradeCallbackDispatcher.onIntervalNotReached();
                return;
            }
            LogUtils.d("UpgradeManager", "auto request");
            UpgradeCallbackDispatcher.onCheckStart();
            // Stamped before the request runs, so a failed request still blocks automatic checks
            // until the interval passes.
            lastCheckTime = now;
            request = new UpdateRequest();
            //非手动更新
            request.start(context, false);

        }
    }

    /**
     * 延时若干毫秒检查更新
     * @param con
     * @param delayTime
     * @param callback
     */
    public static void checkUpdateDelay(final Context con, long delayTime, final IUpgradeCallback callback) {
        if(con == null) {
            return;
        }
        final Context appContext = con.getApplicationContext();
        // Cancelling the old timer drops its pending check, so only the latest scheduled check
        // runs.
        if(checkUpdateTimer != null) {
            checkUpdateTimer.cancel();
            checkUpdateTimer = null;
        }
        checkUpdateTimer = new Timer();

        checkUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread with isManual true, so delayed checks
                // ignore the interval throttle; the application context avoids holding the
                // caller's activity.
                checkUpdate(appContext, true, callback);
            }
        }, delayTime);

        LogUtils.d("UpgradeManager", ""+delayTime/(60*1000) + ""+ (delayTime/1000)%60 +"秒后检查更新");
    }

    /**
     * 随机随机毫秒检查更新
     * 如果maxDelayTime小于等于0，则立即检查更新
     * @param con
     * @param maxDelayTime 随机最大毫秒
     * @param callback
     * @return
     */
    public static long checkUpdateRandom(final Context con, long maxDelayTime, final IUpgradeCallback callback) {
        long ran = 0;
        if(maxDelayTime > 0) {
            // Gives a delay in [0, maxDelayTime); for 3,600,000 the delay is at most 3,599,999 ms.
            // A non-positive maximum keeps 0, so the check is scheduled at once.
            ran = (long)(Math.random()*maxDelayTime);
        }
        LogUtils.d("UpgradeManager", (maxDelayTime/(60*1000)) + "分钟之内检查更新");
        checkUpdateDelay(con, ran, callback);
        // Returns the chosen delay so the caller knows when the check will fire.
        return ran;
    }

    /**
     * 一小时内随机随机毫秒检查更新
     * @param con
     * @param callback
     * @return
     */
    public static long checkUpdateRandom(final Context con, final IUpgradeCallback callback) {
        return checkUpdateRandom(con, 60*60*1000, callback);
    }

    public static UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public static boolean isStaticDownloadSwitch() {
        return staticDownloadSwitch;
    }

    public static void setStaticDownloadSwitch(boolean staticDownloadSwitch) {
        UpgradeManager.staticDownloadSwitch = staticDownloadSwitch;
    }

    public static boolean issUpgradeDialogShowSwitch() {
        return upgradeDialogShowSwitch;
    }

    public static void setUpgradeDialogShowSwitch(boolean upgradeDialogShowSwitch) {
        UpgradeManager.upgradeDialogShowSwitch = upgradeDialogShowSwitch;
    }

    public static boolean isStaticDownLoadUpgradeDialogShowSwitch() {
        return staticDownLoadUpgradeDialogShowSwitch;
    }

    public static void setStaticDownLoadUpgradeDialogShowSwitch(boolean staticDownLoadUpgradeDialogShowSwitch) {
        UpgradeManager.staticDownLoadUpgradeDialogShowSwitch = staticDownLoadUpgradeDialogShowSwitch;
    }

    public static void onlyCheckUpdate(final Context context, ICheckUpdateCallback callback) {
        UpdateRequest request = new UpdateRequest();
        // Uses checkOnly with its own callback, so it bypasses the dispatcher, the throttle and
        // the config check done by checkUpdate.
        request.checkOnly(context, callback);
    }
}
