package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * Result of a check that only asks whether an update exists.
 */
public interface ICheckUpdateCallback {

    /** A newer version is on the server. */
    int RESULT_HAS_UPDATE = 1;
    /** The installed version is the newest. */
    int RESULT_NO_UPDATE = 0;

    /**
     * Gets the server's full answer; onSuccess carries only the has-update or no-update result.
     */
    void onResponse(UpgradeResponse response);

    /** @param result {@link #RESULT_HAS_UPDATE} or {@link #RESULT_NO_UPDATE} */
    void onSuccess(int result);

    void onError(int errorCode, String errorMsg);
}
