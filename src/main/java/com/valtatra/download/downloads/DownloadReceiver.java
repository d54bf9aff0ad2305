/*
 * Routes broadcasts into the download subsystem. Connectivity changes go to DownloadService as
 * ACTION_NET_CONNECT with an isConnect flag, and the wakeup action just starts that service. The
 * notification start and pause actions call DownloadManager with the downloadId extra, and the
 * pager action opens DownLoadPagerActivity. Shutdown pauses every row returned by queryCompleted,
 * and package-added events go to ApkInstallTracker. DownloadService also registers an instance for
 * connectivity changes while it runs, so one class handles both sources.
 */
package com.valtatra.download.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.valtatra.common.AppContext;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.download.DownloadDbManager;
import com.valtatra.download.ui.DownLoadPagerActivity;

import java.util.List;

/**
 * 网络变化通知会打开下载任务
 * 下载状态条的点击事件会触发下载的开始、暂停、打开下载界面
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches none of the branches, because TextUtils.equals compares nulls
        // without throwing, so the broadcast is ignored.
        String action = intent.getAction();
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Registering for it replays the last state; only real changes count.
            if (isInitialStickyBroadcast()) {
                return;
            }
            NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A missing EXTRA_NETWORK_INFO counts as disconnected, so the service is told to pause
            // rather than resume.
            boolean isConnect = netInfo != null && netInfo.isConnected();

            // 上下文可能丢失，尝试重新获取
            if (context == null) {
                context = (AppContext.getContext() != null ? AppContext.getContext() : null);
            }

            // If both the given and the application context are null, nothing is sent and the
            // change is lost.
            if (context != null) {
                Intent update = new Intent(context, DownloadService.class);
                update.putExtra("action", DownloadService.ACTION_NET_CONNECT);
                update.putExtra("isConnect", isConnect);

                // From Android 8 a background start must use startForegroundService, and the
                // service then has to call startForeground soon after; DownloadService does so in
                // onCreate. A refused start is printed and dropped, so the receiver never throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        context.startForegroundService(update);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        context.startService(update);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (TextUtils.equals(action, "android.intent.action.DOWNLOAD_WAKEUP")) {
            // The service is started with no extras, so onStartCommand dispatches action -1, which
            // matches no case; the start only creates the service and runs trimHistory.
            startDownloadService(context);
        } else if (TextUtils.equals(action, "android.intent.action_START_DOWNLOAD_NOTIFY")) {
            if (intent.hasExtra("downloadId") && NetworkUtils2.isNetworkAvailable(true)) {
                // Start is skipped when isNetworkAvailable(true) returns false, and -1 is passed
                // only if the extra vanished between the check and the read.
                DownloadManager.getInstance().restartById(intent.getLongExtra("downloadId", -1));
            }
        } else if (TextUtils.equals(action, "android.intent.action_PAUSE_DOWNLOAD_NOTIFY")) {
            if (intent.hasExtra("downloadId")) {
                LogUtils2.d("DownloadService", "Pause DownloadInfo ： ");
                // Unlike the start action, pausing does not depend on network availability.
                DownloadManager.getInstance().pause(intent.getLongExtra("downloadId", -1));
            }
        } else if (TextUtils.equals(action, "android.intent.action_DOWNLOAD_PAGER_ACTIVITY")) {
            // An application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
            // required, and SINGLE_TOP reuses the activity if it is already on top. The original
            // extras are copied so the activity receives the same arguments.
            Intent downloadPager = new Intent(context.getApplicationContext(), DownLoadPagerActivity.class);
            if (intent.getExtras() != null) {
                downloadPager.putExtras(intent.getExtras());
            }
            downloadPager.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(downloadPager);
        } else if (TextUtils.equals(action, Intent.ACTION_SHUTDOWN)) {
            // 关机时，暂停所有下载任务
            List<Downloads> downloads = DownloadDbManager.getInstance().queryCompleted();
            DownloadManager manager = DownloadManager.getInstance();

            // Nothing is paused when the query yields no rows or the manager is missing.
            if (downloads == null || downloads.size() == 0 || manager == null) {
                return;
            }

            for (Downloads download : downloads) {
                manager.pause(download._id);
            }
        } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
            if (intent.getData() != null) {
                // For package URIs the scheme-specific part is the package name, which is reported
                // as installed before its recorded install time is cleared.
                String pkgName = intent.getData().getSchemeSpecificPart();
                ApkInstallTracker.onPackageInstalled(pkgName);
                ApkInstallTracker.clearInstallTime(pkgName);
            }
        }
    }

    /**
     * Same start path as the connectivity branch but without extras; a null context starts
     * nothing.
     */
    private void startDownloadService(Context context) {
        Intent update;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    update = new Intent(context, DownloadService.class);
                    context.startForegroundService(update);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    update = new Intent(context, DownloadService.class);
                    context.startService(update);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
