/*
 * Base for special-permission helpers; it only keeps the context passed to its constructor.
 */
package com.galdetix.epermission.base;

import android.content.Context;

/**
 * 申请特殊权限类
 */
public abstract class SPermissionHelper<T> {

    protected Context context;

    public SPermissionHelper(Context context) {
        this.context = context;
    }

}
