package com.galdetix.epermission.request;

import android.app.Activity;

/**
 * A request that {@link com.galdetix.epermission.PermissionActivity} runs: it asks for the
 * permissions from the activity and later receives what the system answered (both arrays null
 * when the activity ended without an answer).
 */
public interface PermissionExecutable {

    /**
     * Asks the system from this activity; the answer comes later through onRequestResult, not from
     * this call.
     */
    void executeRequest(Activity activity);

    void onRequestResult(String[] permissions, int[] grantResults);
}
