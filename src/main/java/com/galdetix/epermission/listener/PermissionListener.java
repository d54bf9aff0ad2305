package com.galdetix.epermission.listener;

/**
 * The same listener as {@link com.galdetix.epermission.callback.PermissionListener}, under the
 * name the host app imports.
 */
public interface PermissionListener extends com.galdetix.epermission.callback.PermissionListener {
}
