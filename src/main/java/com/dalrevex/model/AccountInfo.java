package com.dalrevex.model;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * An account that an app saved for its sibling apps. Sorted by priority, highest first.
 */
public class AccountInfo implements Comparable<AccountInfo> {

    private String packageName;
    private String phone;
    private String encodedPhone;
    private String auth;
    private String mid;
    private String passId;
    private int versionCode;
    /**
     * priority and accountName have no setter; only deserialize fills them.
     */
    private int priority;
    private String accountName;

    /** Base64 of the (masked) phone number. */
    public static String encodePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // NO_WRAP keeps the result on one line; "138" encodes to "MTM4".
        return Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The value of the I cookie in a cookie string, or the whole string when it has none. */
    public static String parseAuth(String cookie) {
        if (cookie == null) {
            return null;
        }
        // Only the first part starting with "I=" counts: "a=1; I=abc; b=2" gives "abc". A null
        // cookie gives null.
        for (String part : cookie.split(";")) {
            String trimmed = part.trim();
            if (trimmed.startsWith("I=")) {
                return trimmed.substring(2);
            }
        }
        return cookie;
    }

    public static String serialize(AccountInfo info) {
        try {
            // JSONObject.put drops keys with null values, so null fields come back as empty
            // strings after deserialize. A null info returns null.
            JSONObject json = new JSONObject();
            json.put("packageName", info.packageName);
            json.put("phone", info.phone);
            json.put("encodedPhone", info.encodedPhone);
            json.put("auth", info.auth);
            json.put("mid", info.mid);
            json.put("passId", info.passId);
            json.put("versionCode", info.versionCode);
            json.put("priority", info.priority);
            json.put("accountName", info.accountName);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns null when the text is not a serialized account. */
    public static AccountInfo deserialize(String text) {
        try {
            // Null or malformed text lands in the catch and returns null.
            JSONObject json = new JSONObject(text);
            AccountInfo info = new AccountInfo();
            info.packageName = json.optString("packageName");
            info.phone = json.optString("phone");
            info.encodedPhone = json.optString("encodedPhone");
            info.auth = json.optString("auth");
            info.mid = json.optString("mid");
            info.passId = json.optString("passId");
            // Missing numbers read as 0, and a priority of 0 sorts after every positive one.
            info.versionCode = json.optInt("versionCode");
            info.priority = json.optInt("priority");
            info.accountName = json.optString("accountName");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int compareTo(AccountInfo other) {
        // Arguments are reversed for descending order: priority 5 sorts before 2.
        return Integer.compare(other.priority, priority);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEncodedPhone() {
        return encodedPhone;
    }

    public void setEncodedPhone(String encodedPhone) {
        this.encodedPhone = encodedPhone;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getPriority() {
        return priority;
    }

    /** The name shown in the account list: the saved name, else the masked phone. */
    public String getAccountName() {
        return TextUtils.isEmpty(accountName) ? phone : accountName;
    }
}
