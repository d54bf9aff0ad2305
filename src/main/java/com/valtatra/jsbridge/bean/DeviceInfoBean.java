/*
 * Reply shape with a message and nested app details: name, numeric code, channel and version text.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

public class DeviceInfoBean extends BaseBridgeBean {
    public String msg;
    public DataBean data;

    public static class DataBean implements INoProGuard{
        public String appName;
        public int appCode;
        public String channel;
        public String appVersion;
    }
}
