/*
 * Holds a context and passes itself to PermissionActivity.requestPermissions when request() runs.
 * Subclasses supply execute() for the work tied to their permissions.
 */
package com.galdetix.epermission.base;

import android.content.Context;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.epermission.callback.PermissionExecutable;
import com.galdetix.epermission.callback.PermissionRequester;

/**
 * 权限请求
 */
public abstract class PermissionRequest implements PermissionRequester, PermissionExecutable {

    protected Context context;

    public PermissionRequest(Context context) {
        this.context = context;
    }

    /**
     * 请求权限
     */
    @Override
    public void request() {
        // For builders this context is the helper's context, taken in the PermissionBuilder
        // constructor.
        PermissionActivity.requestPermissions(context, this);
    }

    /**
     * 执行不同权限有关联的的操作
     */
    public abstract void execute();
}
