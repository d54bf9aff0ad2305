/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Kinds of ad events.
 */
package com.selmetix.sdk.base.common.report;

public enum EventType {
    INIT("init"), REQUEST("request"), LOAD("load"), PLAY("play"), COMPLETE("complete"), TIMEOUT("timeout");

    private final String name;

    EventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
