package com.galdetix.minivideoplayer.soload.callback;

/**
 * Result of loading the player libraries.
 */
public interface SoLoadCallback {

    /**
     * Called once the libraries are ready; failures go to onFailed with a code.
     */
    void onCompletion();

    /**
     * @param errCode 1 library info request failed, 2 download failed, 3 unzip failed, 4 zip MD5
     *                mismatch, 5 library MD5 mismatch
     */
    void onFailed(int errCode);
}
