/*
 * Special-permission helper that adds no behavior beyond passing its context to SPermissionHelper.
 */
package com.galdetix.epermission.notification;

import android.content.Context;

import com.galdetix.epermission.base.SPermissionHelper;

/**
 * 发送通知申请类
 */
public class NotificationHelper extends SPermissionHelper<Object> {

    public NotificationHelper(Context context) {
        super(context);
    }

}
