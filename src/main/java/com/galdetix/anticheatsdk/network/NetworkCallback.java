package com.galdetix.anticheatsdk.network;

/**
 * Result of an anti-cheat request: the decrypted reply, or an error code (HTTP status, -1 for an
 * I/O failure, 1000 bad arguments, 1001 empty reply).
 */
public interface NetworkCallback {

    void onSuccess(String result);

    /**
     * 1000 and 1001 lie outside the HTTP status range, so the codes never clash.
     */
    void onError(int code, Throwable e);
}
