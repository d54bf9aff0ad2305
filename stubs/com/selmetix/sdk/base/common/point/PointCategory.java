/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Lifecycle points of an ad.
 */
package com.selmetix.sdk.base.common.point;

public enum PointCategory {
    REQUEST("request"), RESPOND("respond"), LOAD("load"), START("start"), CLICK("click"), CLOSE("close");

    private final String value;

    PointCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
