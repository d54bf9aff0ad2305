package com.valtatra.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valtatra.common.R;

/** Notification builders on a channel that exists (made on Android 8+). */
public final class NotificationBuilders {

    private NotificationBuilders() {
    }

    /**
     * Creates the channel only when it does not exist yet, so name and importance take effect on
     * first creation only. Every channel id gets the same tools name and low importance.
     */
    private static void ensureChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(channelId) == null) {
                nm.createNotificationChannel(new NotificationChannel(channelId,
                        context.getString(R.string.notification_channel_name_tools),
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
    }

    /**
     * Below Android 8 there are no channels, and the id is not passed.
     */
    public static Notification.Builder create(Context context, String channelId) {
        ensureChannel(context, channelId);
        return Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
    }

    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        ensureChannel(context, channelId);
        return new NotificationCompat.Builder(context, channelId);
    }
}
