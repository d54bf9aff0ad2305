package com.valtatra.download.downloads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.valtatra.common.AppContext;

import java.util.concurrent.atomic.AtomicInteger;

public class ActiveCounter {

    /**
     * Incremented by DownloadInfo.startThread for every task whose flag is not -11.
     */
    public final AtomicInteger runningCount = new AtomicInteger(0);
    private static ActiveCounter instance;

    private NotificationManagerCompat notificationManager;
    private ActiveCounter() {
        this.notificationManager = NotificationManagerCompat.from(AppContext.getContext());
    }

    public static ActiveCounter getInstance() {
        if (instance == null) {
            instance = new ActiveCounter();
        }
        return instance;
    }

    /**
     * Returns null when there is no connectivity manager or no active network; otherwise a
     * ConnectivityManager type constant.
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

    public void cancelNotification(final long id) {
        if (notificationManager == null) {
            return;
        }

        // Calls from other threads are posted to the main thread, so the notification may still be
        // visible when this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (notificationManager != null) {
                        // The long id is narrowed to an int, so 4294967297L cancels notification
                        // 1.
                        notificationManager.cancel((int) id);
                    }
                }
            });
        } else {
            notificationManager.cancel((int) id);
        }
    }

    /**
     * The thread is always started on the main thread. When called from another thread, start
     * happens later, after this method has returned. A Thread can be started only once;
     * DownloadInfo's running flag keeps it from passing the same thread twice.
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
