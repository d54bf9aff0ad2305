/*
 * Reply shape with app version name, package name and version code as strings, plus an org.json
 * extra object.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

import org.json.JSONObject;

public class QueryAppBean extends BaseBridgeBean {
    public DataBean data;

    public static class DataBean implements INoProGuard {
        public String appVersionName;
        public String packageName;
        public String appVersionCode;
        public JSONObject extra;
    }
}
