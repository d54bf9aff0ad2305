package com.jaltetor.upgradecore.request;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;

/**
 * Hands each step of the running upgrade flow to the caller's callback, if any.
 */
public class UpgradeCallbackDispatcher {

    /**
     * One callback for the whole process. setCallback replaces it, and null turns reporting off.
     */
    private static IUpgradeCallback callback;

    public static void setCallback(IUpgradeCallback upgradeCallback) {
        callback = upgradeCallback;
    }

    public static void onCheckStart() {
        if (callback != null) {
            callback.onStartUpgrade();
        }
    }

    /**
     * An interval skip just ends the flow.
     */
    public static void onIntervalNotReached() {
        onFinish();
    }

    public static void onError(int code, String msg) {
        if (callback != null) {
            callback.onErrorUpgrade(code, msg);
        }
        // Every error also ends the flow, so callers need not send onFinish after it.
        onFinish();
    }

    public static void onResponse(UpgradeResponse response) {
        if (callback != null) {
            callback.onResponseUpgrade(response);
        }
    }

    public static void onUpdateDialogShow() {
        if (callback != null) {
            callback.onUpdateDialogShow();
        }
    }

    public static void onUpdateDialogDismiss(boolean isConfirm, boolean isTargetApkReady, boolean isWifi) {
        if (callback != null) {
            callback.onUpdateDialogDismiss(isConfirm, isTargetApkReady, isWifi);
        }
    }

    public static void onWifiDialogDismiss(boolean isClickConfirm) {
        if (callback != null) {
            callback.onWifiDialogDismiss(isClickConfirm);
        }
    }

    public static void onStaticDownload(boolean isNeed) {
        if (callback != null) {
            callback.onStaticDownload(isNeed);
        }
    }

    /**
     * Sent when the flow ends: after no update, cancel, skip, install or error.
     */
    public static void onFinish() {
        if (callback != null) {
            callback.onFinishUpgrade();
        }
    }
}
