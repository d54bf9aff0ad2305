/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Runtime state: whether a splash is on screen.
 */
package com.selmetix.sdk.base.common;

public class SdkRuntime {

    private static final SdkRuntime INSTANCE = new SdkRuntime();

    private volatile boolean mSplashFinished;

    public static SdkRuntime getInstance() {
        return INSTANCE;
    }

    public void onSplashFinished() {
        mSplashFinished = true;
    }

    public boolean isSplashFinished() {
        return mSplashFinished;
    }
}
