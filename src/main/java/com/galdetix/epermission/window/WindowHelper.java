/*
 * Special-permission helper that adds no behavior beyond passing its context to SPermissionHelper.
 */
package com.galdetix.epermission.window;

import android.content.Context;

import com.galdetix.epermission.base.SPermissionHelper;

/**
 * 后台弹出界面权限申请类
 */
public class WindowHelper extends SPermissionHelper<Object> {

    public WindowHelper(Context context) {
        super(context);
    }
}
