package com.galdetix.epermission.callback;

/**
 * The same contract as {@link com.galdetix.epermission.request.PermissionExecutable}, under the
 * name the request classes use.
 */
public interface PermissionExecutable extends com.galdetix.epermission.request.PermissionExecutable {
}
