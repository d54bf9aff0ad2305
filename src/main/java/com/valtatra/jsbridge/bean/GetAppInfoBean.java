/*
 * Reply shape with nested app details. Channel, package, version and patch version all travel as
 * strings, and an org.json object carries any extra fields.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

import org.json.JSONObject;

public class GetAppInfoBean extends BaseBridgeBean {
    public DataBean data;

    public static class DataBean implements INoProGuard {
        public String channel;
        public String packageName;
        public String appVersionCode;
        public String appVersionName;
        public String patchVersionName;
        public String patchVersionCode;
        public JSONObject extra;
    }
}
