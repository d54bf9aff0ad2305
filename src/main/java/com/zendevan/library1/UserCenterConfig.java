/*
 * Holds process-wide user-center settings as public static fields that the host app assigns, fixed
 * constants for requests and storage keys, and two helpers that write login options into shared
 * preferences through DataUtil. The mutable fields are shared by every reader with no
 * synchronization, so each must be assigned before the code that reads it first runs.
 */
package com.zendevan.library1;

import android.content.Context;
import android.text.TextUtils;

import com.zendevan.library1.util.DataUtil;

public class UserCenterConfig {

    /**
     * 应用程序包名
     */
    public static String PACKAGE_NAME = "";
    public static String MID = "";
    public static String UCKey = "";
    /**
     * 微信登录appid
     */
    public static String WxAppId = "";
    /**
     * 控制是否输出Debug信息
     */
    public static boolean DEBUG = false;


    /**
     * 控制是否进行入参数检查
     */
    public static boolean GLOBAL_ENABLE_CHECK_INPUT_PARAMS = true;

    /**
     * 控制是否进行回调分发
     */
    public static boolean GLOBAL_ENABLE_DELEGATE_CALLBACK = true;

    /**
     * 用户中心共享参数名字
     */
    public static final String USER_CENTER_SHARE_PREFERENCE = "user.center";
    /**
     * 请求版本
     */
    public static final String REQUEST_VERSION = "and_1.9.5";

    /**
     * 网络连接超时时间
     */
    public static final int NETWORK_CONNECT_TIMEOUT = 30000;

    public static final String KEY_LOGIN_PASSID = "usercenter_passid";
    public static final String KEY_LOGIN_PHONE = "usercenter_phone";
    public static final String KEY_LOGIN_USERNAME = "usercenter_name";
    public static final String KEY_UNION_LOGIN_PASSID = "usercenter_union_passid";
    public static final String KEY_UNION_LOGIN_PHONE = "usercenter_union_phone";
    public static final String KEY_UNION_LOGIN_COOKIE = "usercenter_union_cookie";
    /**
     * Standard HTTP header names: a server sends cookies in Set-Cookie, and a client returns them
     * in Cookie.
     */
    public static final String KEY_HEADER_SET_COOKIE = "Set-Cookie";
    public static final String KEY_HEADER_COOKIE = "Cookie";

    /**
     * 联合登录 所需的type
     */
    public static String UNION_TYPE = "com.loginsdk";

    /**
     * 设置联合登录配置
     */
    public static void saveUnionLoginConfig(Context context, String config) {
        if (context == null) {
            return;
        }

        // TextUtils.isEmpty treats both null and "" as empty, so an empty config never overwrites
        // one that is already stored.
        if(TextUtils.isEmpty(config)) {
            return;
        }

        // Stored under one fixed key, so each non-empty call replaces the previous value.
        DataUtil.setStringToSharedPre(context, "unionLoginConfig", config);
    }

    /**
     * 用户中心默认配置支持：
     * 是否显示验证码、是否支持运营商登录、是否显示微信登录、是否显示联合登录
     */
    public static void saveAppDefaultConfig(Context context, int showCaptcha, int isSupportCM,
            int hasWxInstalled, int hasWxInstalled2, int hasWxInstalled3, int hasLoginInstalled) {

        // A null context makes the whole call a no-op, so none of the six values is written.
        if (context == null) {
            return;
        }

        // The six ints are written in parameter order, each under its own key: the third goes to
        // openWXLogin, the fourth to openQQLogin, the fifth to openKVLogin and the sixth to
        // openUnionLogin. Values pass through unchanged, with no range check.
        DataUtil.setIntPre(context, "showCaptcha", showCaptcha);
        DataUtil.setIntPre(context, "openCMLogin", isSupportCM);
        DataUtil.setIntPre(context, "openWXLogin", hasWxInstalled);
        DataUtil.setIntPre(context, "openQQLogin", hasWxInstalled2);
        DataUtil.setIntPre(context, "openKVLogin", hasWxInstalled3);
        DataUtil.setIntPre(context, "openUnionLogin", hasLoginInstalled);
    }
}
