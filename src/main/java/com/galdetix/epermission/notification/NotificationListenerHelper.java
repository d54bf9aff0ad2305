/*
 * Special-permission helper that adds no behavior beyond passing its context to SPermissionHelper.
 */
package com.galdetix.epermission.notification;

import android.content.Context;

import com.galdetix.epermission.base.SPermissionHelper;

/**
 * 通知申请类
 */
public class NotificationListenerHelper extends SPermissionHelper<Object> {

    public NotificationListenerHelper(Context context) {
        super(context);
    }
}
