/*
 * Thin wrapper over an upgrade SDK. init configures UpgradeManager with the app key from resources
 * and with ignore-time reporting turned on, and the check methods pass straight through to it.
 * checkUpdateQuiet and checkUpdateWithUi differ only in the showTip flag they pass through
 * checkUpdateInternal. checkUpdateOnly uses the SDK's check-only call, which has its own callback
 * type. UpgradeLogCallback handles each upgrade event by writing a debug log and nothing else.
 */
package com.valtatra.update;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.base.BaseActivity;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.ResourceUtils;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;

public class UpgradeHelper {

    public static void init() {
        // The app key is read from a string resource.
        UpgradeConfig upgradeConfig = new UpgradeConfig.UpgradeConfigBuilder()
                .setAppkey(ResourceUtils.getString(R.string.app_update_key))
                .setNeedReportIgnoreTime(true)
                .build();
        UpgradeManager.init(AppContext.getContext(), false, upgradeConfig);
    }

    private static void checkUpdateInternal(Context ctx, boolean showTip, IUpgradeCallback upgradeCallback) {
        UpgradeManager.checkUpdate(ctx, showTip, upgradeCallback);
    }

    public static void checkUpdateOnly(Context ctx, ICheckUpdateCallback checkUpdateCallback) {
        // Takes a plain Context, unlike the quiet and UI checks, which require a BaseActivity.
        UpgradeManager.onlyCheckUpdate(ctx, checkUpdateCallback);
    }

    /**
     * 静默检查更新
     */
    public static void checkUpdateQuiet(BaseActivity ctx, IUpgradeCallback upgradeCallback) {
        checkUpdateInternal(ctx, false, upgradeCallback);
    }

    /**
     * 带界面检查更新
     */
    public static void checkUpdateWithUi(BaseActivity ctx, IUpgradeCallback upgradeCallback) {
        checkUpdateInternal(ctx, true, upgradeCallback);
    }

    /**
     * 升级回调，仅打印日志
     */
    public static class UpgradeLogCallback implements IUpgradeCallback {
        /**
         * 升级流程开始
         */
        @Override
        public void onStartUpgrade() {
            // Every callback logs under the tag UpgradeSdkHelper rather than this class's name.
            LogUtils2.d("UpgradeSdkHelper", "onStartUpgrade: ");
        }

        /**
         * 升级流程结束
         */
        @Override
        public void onFinishUpgrade() {
            LogUtils2.d("UpgradeSdkHelper", "onFinishUpgrade: ");
        }

        /**
         * 升级失败
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        @Override
        public void onErrorUpgrade(int errorCode, String errorMsg) {
            // The error code and message are logged as received; nothing is retried.
            LogUtils2.d("UpgradeSdkHelper", "onErrorUpgrade: " + errorCode + "   msg: " + errorMsg);
        }

        /**
         * 是否需要外部下载处理
         */
        @Override
        public void onStaticDownload(boolean isNeed) {
            // Only logs the flag; no external download is started here.
            LogUtils2.d("UpgradeSdkHelper", "onStaticDownload: " + isNeed);
        }

        /**
         * 升级返回信息
         */
        @Override
        public void onResponseUpgrade(UpgradeResponse response) {
            // Serializes the whole response with fastjson, so every field appears in the log.
            LogUtils2.d("UpgradeSdkHelper", "onResponseUpgrade: "+ JSON.toJSONString(response));
        }

        /**
         * 弹出的update对话框dismiss
         *
         * @param isConfirm        是否是点击确定后dismiss
         * @param isTargetApkReady 是否准备好更新包
         * @param isWifi           是否为wifi网络
         */
        @Override
        public void onUpdateDialogDismiss(boolean isConfirm, boolean isTargetApkReady, boolean isWifi) {
            LogUtils2.d("UpgradeSdkHelper", "onUpdateDialogDismiss:  isConfirm: " + isConfirm + "   isTargetApkReady: " + isTargetApkReady + "   isWifi: " + isWifi);
        }

        /**
         * 弹出的wifi再次确认框是否点击确定
         */
        @Override
        public void onWifiDialogDismiss(boolean isClickConfirm) {
            LogUtils2.d("UpgradeSdkHelper", "onWifiDialogDismiss: " + isClickConfirm);
        }

        @Override
        public void onUpdateDialogShow() {
            LogUtils2.d("UpgradeSdkHelper", "onUpdateDialogShow: ");
        }
    }
}
