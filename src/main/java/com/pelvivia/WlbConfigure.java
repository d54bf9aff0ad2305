package com.pelvivia;

import android.app.Activity;

import com.pelvivia.internal.model.ActiveStrategy;

import java.util.HashSet;
import java.util.Set;

/**
 * function:启动前SDK配置
 *
 */
public class WlbConfigure {

    /**
     * Whether debug mode is enabled
     */
    private static boolean sDebugEnable;

    /**
     * send time interval
     * Default 30 seconds of upload
     * Less than 30 seconds, refer to 30 seconds
     */
    private static int sSendIntervalSeconds;

    /**
     * Whether multi-process support is enabled
     */
    private static boolean sSupportMultiProcess;

    private static Set<Class<? extends Activity>> sActivityClassBlackSet = new HashSet<>();

    /**
     * Upload switch
     */
    private static volatile boolean sCommitSwitchEnable = true;

    /**
     * Whether crash recovery is enabled, off by default
     */
    private static boolean sCrashRecoveryEnable = false;

    /**
     * Whether app active reporting is enabled, off by default
     */
    private static boolean sAppActiveEnable = false;

    /**
     * Whether permission requests are enabled, off by default
     */
    private static boolean sRequestPermissionEnable = false;

    /**
     * Main channel
     */
    private static String sMainChannel;

    /**
     * Whether the arrival interval is needed
     */
    private static boolean sAppArriveEnable;

    /**
     * The length of the interval between arrivals in hours
     */
    private static int sAppArriveIntervalHours;

    /**
     * Crash recovery callback
     */
    private static WlbRecoveryCallback sRecoveryCallback;

    public static int getSendIntervalSeconds() {
        // Values under 30, including the unset default of 0, are raised to 30. For example, 10
        // gives 30 and 45 stays 45.
        return Math.max(sSendIntervalSeconds, 30);
    }

    public static void setSendIntervalSeconds(int sendIntervalSeconds) {
        sSendIntervalSeconds = sendIntervalSeconds;
    }

    public static void setDebugEnable(boolean showLog) {
        sDebugEnable = showLog;
    }

    public static boolean isDebugEnable() {
        return sDebugEnable;
    }

    public static boolean istMultiProcessEnable() {
        return sSupportMultiProcess;
    }

    public static void setMultiProcessEnable(boolean enable) {
        sSupportMultiProcess = enable;
    }

    /**
     * Activity blacklist
     *
     * @return the blacklist, never null
     */
    public static Set<Class<? extends Activity>> getActivityBlackList() {
        // The setter rejects null, so this only guards the field; the caller gets the live set,
        // and changes to it change the blacklist.
        if (null == sActivityClassBlackSet) {
            sActivityClassBlackSet = new HashSet<>();
        }
        return sActivityClassBlackSet;
    }

    /**
     * Set a page filter
     */
    public static void setActivityBlackList(Set<Class<? extends Activity>> classesSet) {
        // A null set is ignored, and the current blacklist stays.
        if (null == classesSet) {
            return;
        }
        // The caller's set is kept by reference, not copied.
        sActivityClassBlackSet = classesSet;
    }

    public static boolean isCommitSwitchEnable() {
        return sCommitSwitchEnable;
    }

    public static void setCommitSwitchEnable(boolean commitSwitchEnable) {
        sCommitSwitchEnable = commitSwitchEnable;
    }

    public static boolean isCrashRecoveryEnable() {
        return sCrashRecoveryEnable;
    }

    public static void setCrashRecoveryEnable(boolean crashRecoveryEnable) {
        sCrashRecoveryEnable = crashRecoveryEnable;
    }

    public static boolean isAppActiveEnable() {
        return sAppActiveEnable;
    }

    public static void setAppActiveEnable(boolean appActiveEnable) {
        sAppActiveEnable = appActiveEnable;
    }

    public static boolean isRequestPermissionsEnable() {
        return sRequestPermissionEnable;
    }

    public static void setRequestPermissionsEnable(boolean sRequestPermissionEnable) {
        WlbConfigure.sRequestPermissionEnable = sRequestPermissionEnable;
    }

    /**
     * Sets the activation throttle interval in seconds and enables app active reporting
     */
    public static void setAppActivateThrottleSeconds(int throttleSeconds) {
        // Setting either throttle also turns on app active reporting as a side effect.
        setAppActiveEnable(true);
        ActiveStrategy.setAppActivateThrottleSeconds(throttleSeconds);
    }

    /**
     * Sets the newly-installed throttle interval in seconds and enables app active reporting
     */
    public static void setAppNewlyThrottleSeconds(int throttleSeconds) {
        setAppActiveEnable(true);
        ActiveStrategy.setAppNewlyThrottleSeconds(throttleSeconds);
    }

    public static boolean isAppArriveEnable() {
        return sAppArriveEnable;
    }

    public static void setAppArriveEnable(boolean appArriveEnable) {
        sAppArriveEnable = appArriveEnable;
    }

    public static int getAppArriveIntervalHours(int defaultValue) {
        // A stored value of 0 or less, which includes never set, makes the caller's default apply.
        if (sAppArriveIntervalHours > 0) {
            return sAppArriveIntervalHours;
        }
        return defaultValue;
    }

    public static void setAppArriveIntervalHours(int appArriveIntervalHours) {
        // Non-positive hours are ignored entirely and do not enable arrival reporting; a positive
        // value also turns arrival reporting on.
        if (appArriveIntervalHours > 0) {
            setAppArriveEnable(true);
            sAppArriveIntervalHours = appArriveIntervalHours;
        }
    }
    public static String getMainChannel() {
        return sMainChannel;
    }
    public static void setMainChannel(String sMainChannel) {
        WlbConfigure.sMainChannel = sMainChannel;
    }
    public static WlbRecoveryCallback getRecoveryCallback() {
        return sRecoveryCallback;
    }

    public static void setRecoveryCallback(WlbRecoveryCallback recoveryCallback) {
        sRecoveryCallback = recoveryCallback;
    }

}
