package com.valtatra;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valtatra.search.hotwords.HotWordsNotifier;

/**
 * Started at launch; keeps the notification-bar search running: each start shows or refreshes it
 * (it cancels itself when switched off).
 */
public class MonitorService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HotWordsNotifier.refreshNotification();
        // START_STICKY has the system restart the service after it is killed, so the notification
        // is refreshed again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only, never bound.
        return null;
    }
}
