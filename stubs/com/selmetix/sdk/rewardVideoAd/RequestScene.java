/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Why an ad is requested.
 */
package com.selmetix.sdk.rewardVideoAd;

public enum RequestScene {
    NormalRequest(0), SplashCloseRequest(1);

    private final int value;

    RequestScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
