package com.jaltetor.upgradecore.status;

import android.support.v4.app.NotificationManagerCompat;

import com.jaltetor.commonlib.utils.CommonUtil;

/**
 * Whether the app may post notifications, read when the SDK starts.
 */
public class NotificationStatus {

    private static boolean enabled;

    /**
     * Read once. It is false without an application, and later permission changes go unseen until
     * init runs again.
     */
    public static void init() {
        enabled = CommonUtil.getApplication() != null
                && NotificationManagerCompat.from(CommonUtil.getApplication()).areNotificationsEnabled();
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
