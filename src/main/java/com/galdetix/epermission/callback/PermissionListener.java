package com.galdetix.epermission.callback;

import java.util.List;

/**
 * Result of a runtime permission request.
 */
public interface PermissionListener {

    /**
     * All requested permissions are granted.
     */
    void onGranted(List<String> permissions);

    /**
     * Some were refused: {@code denied} holds every refused one, {@code alwaysDenied} those the
     * user refused for good ("don't ask again").
     */
    void onDenied(List<String> denied, List<String> alwaysDenied);
}
