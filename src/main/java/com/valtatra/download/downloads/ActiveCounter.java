/*
 * Process-wide singleton that keeps a shared count of running downloads and does the platform work
 * the download engine needs: reading the active network type, posting and cancelling per-download
 * notifications, and starting download threads. When notification-cancel or thread-start calls
 * come from another thread, they are posted to the UI thread through AppContext.runOnUiThread, so
 * the cancel or start itself runs on the main looper. Each notification uses the download id, cast
 * to int, as its notification id and as the request code of its PendingIntents. So later updates
 * for one download replace its earlier notification instead of stacking.
 */
package com.valtatra.download.downloads;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.NotificationBuilders;
import com.valtatra.download.ui.DownloadProgressUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class ActiveCounter {

    /**
     * DownloadInfo.startThread increments this for each thread it starts, except for downloads
     * whose flag is -11. An AtomicInteger lets increments need no outside lock.
     */
    public final AtomicInteger runningCount = new AtomicInteger(0);
    private static ActiveCounter instance;

    private NotificationManagerCompat notificationManager;
    private ActiveCounter() {
        this.notificationManager = NotificationManagerCompat.from(AppContext.getContext());
    }

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards; the constructor captures NotificationManagerCompat from the application context.
     */
    public static ActiveCounter getInstance() {
        if (instance == null) {
            instance = new ActiveCounter();
        }
        return instance;
    }

    /**
     * Returns the ConnectivityManager type constant of the active network. It returns null when
     * the system service is unavailable or no network is active, so callers must check for null
     * before unboxing.
     */
    public Integer getNetworkType() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.w("DownloadManager", "couldn't get connectivity manager");
            return null;
        }

        final NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        if (activeInfo == null) {
            Log.v("DownloadManager", "network is not available");
            return null;
        }
        return activeInfo.getType();
    }

    /**
     * Cancels the notification that showNotification posted for this download; the long id is cast
     * to int exactly as it is there, so both refer to the same notification.
     */
    public void cancelNotification(final long id) {
        if (notificationManager == null) {
            return;
        }

        // Off the main thread the cancel is posted to the UI thread; on it, the cancel runs at
        // once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (notificationManager != null) {
                        notificationManager.cancel((int) id);
                    }
                }
            });
        } else {
            notificationManager.cancel((int) id);
        }
    }

    /**
     * Shows or updates the download's own notification (id = download id): title, status and
     * progress. Tapping it opens the download centre; its button pauses a running or waiting
     * download and starts a paused or failed one, through DownloadReceiver.
     */
    public void showNotification(DownloadInfo info) {
        if (notificationManager == null || info == null) {
            return;
        }
        Context context = AppContext.getContext();
        Notification.Builder builder = NotificationBuilders.create(context, "10000");
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentTitle(DownloadProgressUtils.getTitle(info));
        // Tapping sends a broadcast through broadcast(), which targets DownloadReceiver with the
        // download id as an extra.
        builder.setContentIntent(broadcast(context, "android.intent.action_DOWNLOAD_PAGER_ACTIVITY", info.id));
        int progress = DownloadProgressUtils.getProgress(info);
        switch (info.status) {
            case 190:
            case 192:
                builder.setContentText(context.getString(info.status == 192 ? R.string.download_notification_running
                        : R.string.download_waiting) + " " + progress + "%");
                // The bar is indeterminate when totalBytes is 0 or less, because no real
                // percentage exists without a known size.
                builder.setProgress(100, progress, info.totalBytes <= 0);
                builder.setOngoing(true);
                builder.addAction(0, context.getString(R.string.download_notification_pause),
                        broadcast(context, "android.intent.action_PAUSE_DOWNLOAD_NOTIFY", info.id));
                break;
            // Status 200 switches to the done icon and auto-cancels on tap; it is not marked
            // ongoing, so it can also be swiped away.
            case 200:
                builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                builder.setContentText(context.getString(R.string.download_notification_complete));
                builder.setAutoCancel(true);
                break;
            // Every other status lands here. Codes 400–599 (isClientErrorCode) show the failed
            // text, and anything else shows the paused text; both offer the start button.
            default:
                builder.setContentText(context.getString(DownloadStatus.isClientErrorCode(info.status)
                        ? R.string.download_fail : R.string.download_pause));
                builder.addAction(0, context.getString(R.string.download_notification_start),
                        broadcast(context, "android.intent.action_START_DOWNLOAD_NOTIFY", info.id));
                break;
        }
        notificationManager.notify((int) info.id, builder.build());
    }

    /**
     * The request code is the download id, so each download gets its own PendingIntents.
     * FLAG_UPDATE_CURRENT refreshes the extras when the same action and id are built again.
     * FLAG_IMMUTABLE means whoever fires the intent cannot change it.
     */
    private static PendingIntent broadcast(Context context, String action, long id) {
        Intent intent = new Intent(action);
        intent.setClass(context, DownloadReceiver.class);
        intent.putExtra("downloadId", id);
        return PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Null is ignored, and a call from off the main thread is posted there before start. A Thread
     * can be started only once, and DownloadInfo.startThread passes a freshly built thread each
     * time.
     */
    public void startThread(final Thread thread) {
        if (thread == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (thread != null) {
                        thread.start();
                    }
                }
            });
        } else {
            thread.start();
        }
    }
}
