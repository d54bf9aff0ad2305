/*
 * Base for permission requests that bundle a helper, permission names and a listener. The
 * constructor takes its context from the helper, and both setters return the builder so they can
 * be chained before request().
 */
package com.galdetix.epermission.base;

import com.galdetix.epermission.callback.PermissionListener;

/**
 * 权限构造器
 */
public abstract class PermissionBuilder<T extends RPermissionHelper> extends PermissionRequest {

    protected String[] permissions;
    protected PermissionListener listener;
    protected T helper;

    public PermissionBuilder(T helper) {
        super(helper.getContext());
        this.helper = helper;
    }

    public PermissionBuilder setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionBuilder setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }
}
