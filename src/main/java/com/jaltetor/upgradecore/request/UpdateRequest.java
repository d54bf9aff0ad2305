package com.jaltetor.upgradecore.request;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.base.DialogPage;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * One check against the upgrade server. A version newer than the installed one is an update.
 */
public class UpdateRequest {

    public static final String CHECK_URL = "https://update.example/api/upgrade/check";
    /** Preference key of the version the user chose to skip. */
    public static final String KEY_IGNORED_VERSION = "ignored_version";
    /** Preference key of the time the user skipped it. */
    public static final String KEY_IGNORE_TIME = "ignore_time";

    /**
     * Result of one request; the listener decides what to show.
     */
    public interface Listener {
        void onResult(UpgradeResponse response, boolean hasUpdate);

        void onError(int code, String msg);
    }

    /** Installed version code of the app. */
    static int installedVersion(Context context) {
        // Gives 0 when the package info can't be read.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private void request(final Context context, final Listener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // An empty appkey is sent when no config is set.
        params.put("appkey", UpgradeManager.getUpgradeConfig() == null ? "" : UpgradeManager.getUpgradeConfig().getAppkey());
        params.put("package", context.getPackageName());
        params.put("versionCode", String.valueOf(installedVersion(context)));
        // ignoreTime is sent only when the config asks for it and init has run; 0 means nothing
        // was ever skipped.
        if (UpgradeManager.getUpgradeConfig() != null && UpgradeManager.getUpgradeConfig().isNeedReportIgnoreTime()
                && CommonUtil.getApplication() != null) {
            params.put("ignoreTime", String.valueOf(CommonUtil.getPreferences().getLong(KEY_IGNORE_TIME, 0)));
        }
        HttpManager.post(CHECK_URL, params, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                UpgradeResponse response;
                try {
                    // A parse error and a null result both give 601.
                    response = JSON.parseObject(body, UpgradeResponse.class);
                } catch (Exception e) {
                    listener.onError(601, "bad response");
                    return;
                }
                if (response == null) {
                    listener.onError(601, "bad response");
                    return;
                }
                listener.onResult(response, response.isNewerThan(installedVersion(context)));
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    /**
     * Checks and, when an update is found, shows the upgrade dialog. A manual check also tells
     * the user when there is none; an automatic one skips the version the user chose to ignore.
     */
    public void start(final Context context, final boolean manual) {
        // The application context outlives the caller. showPage adds NEW_TASK, so it can start the
        // dialog from it.
        final Context appContext = context.getApplicationContext();
        request(appContext, new Listener() {
            @Override
            public void onResult(UpgradeResponse response, boolean hasUpdate) {
                // The caller gets every answer, with or without an update.
                UpgradeCallbackDispatcher.onResponse(response);
                // Only automatic checks honour the skipped version; a manual check offers it
                // anyway. Matching is by version code only, so a newer version is offered again.
                boolean ignored = !manual && CommonUtil.getApplication() != null
                        && CommonUtil.getPreferences().getInt(KEY_IGNORED_VERSION, 0) == response.versionCode;
                if (!hasUpdate || ignored) {
                    LogUtils.d("UpdateRequest", "no update");
                    if (manual) {
                        // Manual checks only; an automatic check finishes silently.
                        Toast.makeText(appContext, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                    UpgradeCallbackDispatcher.onFinish();
                    return;
                }
                // With the dialog switch off no page opens, and the caller is told a silent
                // download is wanted.
                if (!UpgradeManager.issUpgradeDialogShowSwitch()) {
                    UpgradeCallbackDispatcher.onStaticDownload(true);
                    UpgradeCallbackDispatcher.onFinish();
                    return;
                }
                showPage(appContext, DialogPage.TYPE_UPGRADE, response);
                // Reported after the screen is started.
                UpgradeCallbackDispatcher.onUpdateDialogShow();
            }

            @Override
            public void onError(int code, String msg) {
                // Dispatcher onError also sends onFinish.
                UpgradeCallbackDispatcher.onError(code, msg);
            }
        });
    }

    /** Only asks whether an update exists. */
    public void checkOnly(Context context, final ICheckUpdateCallback callback) {
        // No dialog, no toast, no skipped-version check and no dispatcher calls. A null callback
        // drops the result.
        request(context.getApplicationContext(), new Listener() {
            @Override
            public void onResult(UpgradeResponse response, boolean hasUpdate) {
                if (callback != null) {
                    callback.onResponse(response);
                    callback.onSuccess(hasUpdate ? ICheckUpdateCallback.RESULT_HAS_UPDATE
                            : ICheckUpdateCallback.RESULT_NO_UPDATE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /** Opens the dialog screen on the given page with the server's answer. */
    public static void showPage(Context context, int type, UpgradeResponse response) {
        Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
        // Needed because the context may be an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        // Read back by DialogPage.attach under the same key.
        intent.putExtra(DialogPage.EXTRA_RESPONSE, JSON.toJSONString(response));
        context.startActivity(intent);
    }
}
