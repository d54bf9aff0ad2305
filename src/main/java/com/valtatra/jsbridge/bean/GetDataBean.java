/*
 * Reply shape carrying a key and its value, both as strings.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

public class GetDataBean extends BaseBridgeBean{
    public DataBean data;

    public static class DataBean implements INoProGuard{
        public String value;
        public String key;
    }
}
