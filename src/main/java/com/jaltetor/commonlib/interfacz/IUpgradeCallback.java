package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * Hears of each step of an upgrade flow.
 */
public interface IUpgradeCallback {

    void onStartUpgrade();

    void onFinishUpgrade();

    void onErrorUpgrade(int errorCode, String errorMsg);

    /** Whether the app should download the package itself. */
    void onStaticDownload(boolean isNeed);

    void onResponseUpgrade(UpgradeResponse response);

    void onUpdateDialogDismiss(boolean isConfirm, boolean isTargetApkReady, boolean isWifi);

    void onWifiDialogDismiss(boolean isClickConfirm);

    void onUpdateDialogShow();
}
