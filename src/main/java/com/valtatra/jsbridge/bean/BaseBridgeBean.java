/*
 * Base reply body holding just a numeric code, serialized as {"code":...}.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

public class BaseBridgeBean implements INoProGuard {
    /**
     * The only value set in this code is 404, for unhandled requests.
     */
    public int code;
}
