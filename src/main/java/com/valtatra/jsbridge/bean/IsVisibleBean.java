/*
 * Reply shape where visibility travels as an int, not a boolean.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

public class IsVisibleBean extends BaseBridgeBean{
    public DataBean data;

    public static class DataBean implements INoProGuard {
        public int isVisible;
    }
}
