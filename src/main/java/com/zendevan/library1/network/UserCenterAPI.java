package com.zendevan.library1.network;

import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.HttpParamsUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the form parameters of each account-server request. Every map carries the request
 * version and, where the server checks it, a sign over the parameters.
 */
public class UserCenterAPI {

    /**
     * Takes key and value pairs in turn. A pair with a null value is left out, and a trailing key
     * with no value is dropped. The map keeps insertion order, so create("source", "a", "email",
     * null) gives source, then reqVersion.
     */
    private static Map<String, String> create(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        // reqVersion always goes last and replaces any reqVersion a caller passed in the pairs.
        params.put("reqVersion", UserCenterConfig.REQUEST_VERSION);
        return params;
    }

    /**
     * The sign is built over every parameter, reqVersion included, and is then added. Any
     * parameter put into the map afterwards is not covered by it.
     */
    private static Map<String, String> signed(String... keyValues) {
        Map<String, String> params = create(keyValues);
        params.put("sign", HttpParamsUtils.buildSign(params));
        return params;
    }

    public static Map<String, String> autoAuthorize(String source, String versionInner, String versionOuter) {
        // Keys are sent exactly as spelled here, version_outter included.
        return create("source", source, "version_inner", versionInner, "version_outter", versionOuter);
    }

    public static Map<String, String> emailBind(String source, String email, String checkCode) {
        return create("source", source, "email", email, "checkCode", checkCode);
    }

    public static Map<String, String> emailCheckVerifyCode(String source, String checkCode) {
        return create("source", source, "checkCode", checkCode);
    }

    public static Map<String, String> emailEdit(String source, String email, String checkCode) {
        return create("source", source, "email", email, "checkCode", checkCode);
    }

    public static Map<String, String> emailSendBindCode(String source, String email) {
        return create("source", source, "email", email);
    }

    /**
     * A null smsCode or from is left out of the form rather than sent empty.
     */
    public static Map<String, String> emailSendEditCode(String source, String email, String smsCode, String from) {
        return create("source", source, "email", email, "smsCode", smsCode, "from", from);
    }

    public static Map<String, String> emailSendVerifyCode(String source) {
        return create("source", source);
    }

    /**
     * A null captcha is left out of the form.
     */
    public static Map<String, String> findPwdType(String username, String captcha) {
        return create("username", username, "captcha", captcha);
    }

    /**
     * source goes out under the key mid. The timestamp is in whole seconds, for example
     * 1700000000500 ms gives 1700000000. Both are covered by the sign.
     */
    public static Map<String, String> getFTokenParams(String source, String versionCode, String version) {
        return signed("mid", source, "versionCode", versionCode, "version", version,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * Signed, so the sign covers source, packageName and reqVersion.
     */
    public static Map<String, String> getUnionLoginAppConfig(String source, String packageName) {
        return signed("source", source, "packageName", packageName);
    }

    public static Map<String, String> isEnableShowCaptcha(String source, String phone) {
        return create("source", source, "phone", phone);
    }

    /**
     * The password goes out exactly as given. This method does no hashing of its own.
     */
    public static Map<String, String> login(String username, String passwordMd5, String captcha) {
        return create("username", username, "password", passwordMd5, "captcha", captcha);
    }

    public static Map<String, String> loginPhoneMsg(String source, String phone, String checkCode) {
        return create("source", source, "phone", phone, "checkCode", checkCode);
    }

    /**
     * Both passwords go out as given. A null one is left out.
     */
    public static Map<String, String> password(String oldPassword, String newPassword) {
        return create("oldPassword", oldPassword, "password", newPassword);
    }

    public static Map<String, String> phoneBind(String source, String phone, String checkCode) {
        return create("source", source, "phone", phone, "checkCode", checkCode);
    }

    public static Map<String, String> phoneCheckRegCode(String source, String phone, String checkCode) {
        return create("source", source, "phone", phone, "checkCode", checkCode);
    }

    public static Map<String, String> phoneCheckVerifyCode(String source, String checkCode) {
        return create("source", source, "checkCode", checkCode);
    }

    public static Map<String, String> phoneEdit(String source, String phone, String checkCode) {
        return create("source", source, "phone", phone, "checkCode", checkCode);
    }

    public static Map<String, String> phoneSendBindCode(String source, String phone) {
        return create("source", source, "phone", phone);
    }

    public static Map<String, String> phoneSendEditCode(String source, String phone, String smsCode) {
        return create("source", source, "phone", phone, "smsCode", smsCode);
    }

    public static Map<String, String> phoneSendRegCode(String source, String phone, String captcha) {
        return create("source", source, "phone", phone, "captcha", captcha);
    }

    public static Map<String, String> phoneSendVerifyCode(String source) {
        return create("source", source);
    }

    public static Map<String, String> phoneStatus(String source, String phone) {
        return create("source", source, "phone", phone);
    }

    public static Map<String, String> pwdFind(String username, String checkCode, String password) {
        return create("username", username, "checkCode", checkCode, "password", password);
    }

    public static Map<String, String> pwdFindCheckCode(String mid, String checkCode) {
        return create("mid", mid, "checkCode", checkCode);
    }

    public static Map<String, String> pwdFindSendCode(String mid) {
        return create("mid", mid);
    }

    /**
     * Keys follow the names given here, access_token and openid, not the camel-case parameter
     * names.
     */
    public static Map<String, String> qqLogin(String accessToken, String openId) {
        return create("access_token", accessToken, "openid", openId);
    }

    public static Map<String, String> regPhone(String source, String phone, String password, String checkCode) {
        return create("source", source, "phone", phone, "password", password, "checkCode", checkCode);
    }

    public static Map<String, String> regPhoneQuick(String source, String phone, String checkCode) {
        return create("source", source, "phone", phone, "checkCode", checkCode);
    }

    public static Map<String, String> setPassword(String password) {
        return create("password", password);
    }

    public static Map<String, String> unionlogin(String source, String version, String encryptedCookie) {
        return signed("source", source, "version", version, "I", encryptedCookie);
    }
}
