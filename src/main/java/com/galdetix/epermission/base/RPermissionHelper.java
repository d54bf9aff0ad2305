/*
 * Base for runtime-permission helpers; it only stores the context that builders read through
 * getContext().
 */
package com.galdetix.epermission.base;

import android.content.Context;

/**
 * 申请普通运行权限类
 */
public abstract class RPermissionHelper<T> {

    protected Context context;

    public RPermissionHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
