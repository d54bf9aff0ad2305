/*
 * Reply shape for user info: id, names, photo, phone and cookie as strings, plus an org.json extra
 * object.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

import org.json.JSONObject;

public class GetCommonUserInfoBean extends BaseBridgeBean{
    public DataBean data;

    public static class DataBean implements INoProGuard{
        public String passId;
        public String userName;
        public String nick;
        public String profilePhoto;
        public String phone;
        public String cookie;
        public JSONObject extra;
    }
}
