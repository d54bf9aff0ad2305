/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Tracking categories.
 */
package com.selmetix.sdk.base.common.track;

public enum TrackCategory {
    REQUEST("request"), LOAD("load"), PLAY("play");

    private final String value;

    TrackCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
