package com.dalrevex.model;

import org.json.JSONObject;

/**
 * What an app's UnionP provider hands to a sibling app for a silent login.
 */
public class ProviderData {

    private String appMid;
    private String accountFileName;
    private String mid;
    private String loginFromFlag;

    /**
     * Fields are set only here, so an instance never changes after creation.
     */
    public static ProviderData create(String appMid, String accountFileName, String mid, String loginFromFlag) {
        ProviderData data = new ProviderData();
        data.appMid = appMid;
        data.accountFileName = accountFileName;
        data.mid = mid;
        data.loginFromFlag = loginFromFlag;
        return data;
    }

    /** Returns null when the text is not serialized provider data. */
    public static ProviderData parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Missing keys read as empty strings, so parsed fields are never null. Null or
            // non-object text returns null.
            return create(json.optString("appMid"), json.optString("accountFileName"),
                    json.optString("mid"), json.optString("loginFromFlag"));
        } catch (Exception e) {
            return null;
        }
    }

    public static String serialize(ProviderData data) {
        try {
            JSONObject json = new JSONObject();
            // Null fields are left out by put and come back from parse as empty strings, so a
            // round trip is not exact.
            json.put("appMid", data.appMid);
            json.put("accountFileName", data.accountFileName);
            json.put("mid", data.mid);
            json.put("loginFromFlag", data.loginFromFlag);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getMid() {
        return mid;
    }

    public String getAccountFileName() {
        return accountFileName;
    }

    public String getLoginFromFlag() {
        return loginFromFlag;
    }
}
