package com.galdetix.identifier;

/**
 * Receives the device's OAID, or a failure.
 */
public interface OaidUpdateListener {

    void onUpdate(String oaid);

    /**
     * Reports a failure without any reason or code.
     */
    void onFail();
}
