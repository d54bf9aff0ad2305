package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.model.PermissionItem;

/**
 * Result of {@link com.galdetix.epermission.PermissionHelper#requestPermission}.
 */
public interface PermissionCallback {

    /**
     * @param allFailedPmsArray   items with a permission still refused
     * @param needSettingPmsArray of those, the ones refused for good (only system settings can grant them)
     * @param allGrant            whether every item is granted
     */
    void onRequestPermissionResult(PermissionItem[] allFailedPmsArray, PermissionItem[] needSettingPmsArray,
                                   boolean allGrant);
}
