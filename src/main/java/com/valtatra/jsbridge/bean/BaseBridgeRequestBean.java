/*
 * Pairs a bridge method name with a payload of any JSON type.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

public class BaseBridgeRequestBean implements INoProGuard {
    public String method;
    public Object data;
}
