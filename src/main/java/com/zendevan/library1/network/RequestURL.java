/*
 * Defines the server endpoint URLs as string constants, each made of a scheme prefix, one host and
 * a path. The scheme is http when DEBUG is true and https otherwise, so every URL here switches
 * together. Most constants append their path to BASE_URL. Some paths extend others:
 * REGCODE_QUICK_URL is PHONE_SEND_REGCODE followed by /quick. UNION_LOGIN_FONFIG_URL and
 * UNION_LOGIN_CONFIG differ only in letter case, so they are two distinct strings.
 */
package com.zendevan.library1.network;

import com.zendevan.library1.UserCenterConfig;

/**
 * 关于服务器地址的类
 */
public class RequestURL {
    /**
     * Copied from UserCenterConfig.DEBUG once, when this class is initialized.
     * UserCenterConfig.DEBUG must therefore be set before any RequestURL constant is first read,
     * and later changes to it do not alter any URL here.
     */
    private static boolean DEBUG = UserCenterConfig.DEBUG;

    /**
     * Declared after DEBUG, so static initialization, which runs in textual order, sees the copied
     * value. Because DEBUG is not final, this prefix and every URL built from it are computed at
     * class initialization; they are not inlined as compile-time constants into the classes that
     * read them.
     */
    private static final String HTTP_PREFIX = DEBUG ? "http://" : "https://";
    /**
     * Has no trailing slash, so each path appended to it starts with one; LOGIN, for example, is
     * the prefix, the host and /clientapi/login.
     */
    private static final String BASE_URL = HTTP_PREFIX + "passport.example";
    /**
     * Like WECHAT_LOGIN and MOBILE_LOGIN, this repeats the prefix and host instead of using
     * BASE_URL. It gives the same string as BASE_URL plus the path, but an edit to BASE_URL alone
     * would leave these three on the old host.
     */
    public static final String FETCH_FTOKEN = HTTP_PREFIX + "passport.example/clientapi/check/faction";

    /**
     * 登录
     */
    public static final String LOGIN = BASE_URL + "/clientapi/login";

    /**
     * 手机号登录
     */
    public static final String LOGIN_PHONE_MSG = BASE_URL + "/clientapi/phone/login";

    /**
     * qq登录
     */
    public static final String QQ_LOGIN = BASE_URL + "/clientapi/qq/remote";

    /**
     * wechat_login url
     */
    public static final String WECHAT_LOGIN = HTTP_PREFIX + "passport.example/weixin/loginSDK";

    /**
     * mobile_login url
     */
    public static final String MOBILE_LOGIN = HTTP_PREFIX + "passport.example/oauth/chinaMobile";

    /**
     * 检测注册验证码
     */
    public static final String PHONE_CHECK_REGCODE = BASE_URL + "/clientapi/phone/checkRegCode";

    /**
     * 手机号码注册
     */
    public static final String REG_PHONE = BASE_URL + "/clientapi/reg/phone";

    /**
     * 手机号快速注册
     */
    public static final String REG_QUICK = BASE_URL + "/clientapi/phone/quickReg";

    /**
     * 邮箱号码注册
     */
    public static final String REG_EMAIL = BASE_URL + "/clientapi/reg/email";

    /**
     * 获取手机验证码
     */
    public static final String PHONE_SEND_VERIFY_CODE = BASE_URL + "/clientapi/phone/sendVerifyCode";

    /**
     * 手机号码绑定中，发送绑定的验证码
     */
    public static final String PHONE_SEND_BIND_CODE = BASE_URL + "/clientapi/phone/sendBindCode";

    /**
     * 给已经绑定的手机号码，发送短信验证码
     */
    public static final String PHONE_SEND_EDIT_CODE = BASE_URL + "/clientapi/phone/sendEditCode";

    /**
     * 将某个手机号代入用户中心的用户信息中
     */
    public static final String PHONE_BIND = BASE_URL + "/clientapi/phone/bind";

    /**
     * 更改用户已经绑定的手机号码
     */
    public static final String PHONE_EDIT = BASE_URL + "/clientapi/phone/edit";

    /**
     * 邮箱号码绑定中，获取邮箱验证码
     */
    public static final String EMAIL_SEND_VERIFT_CODE = BASE_URL + "/clientapi/email/sendVerifyCode";

    /**
     * 邮箱号码绑定中，发送绑定的验证码
     */
    public static final String EMAIL_SEND_BIND_CODE = BASE_URL + "/clientapi/email/sendBindCode";

    /**
     * 邮箱修改中，发送验证码
     */
    public static final String EMAIL_SEND_EDIT_CODE = BASE_URL + "/clientapi/email/sendEditCode";

    /**
     * 邮箱绑定
     */
    public static final String EMAIL_BIND = BASE_URL + "/clientapi/email/bind";

    /**
     * 邮箱修改
     */
    public static final String EMAIL_EDIT = BASE_URL + "/clientapi/email/edit";

    /**
     * 设置密码
     */
    public static final String SETPASSWORD = BASE_URL + "/clientapi/password/setPassword";

    /**
     * 修改密码
     */
    public static final String PASSWORD = BASE_URL + "/clientapi/password";

    /**
     * 授权
     */
    public static final String AUTHORIZE = BASE_URL + "/clientapi/authorize";

    /**
     * 获取图形验证码
     */
    public static final String CAPTCHA = BASE_URL + "/captcha";

    /**
     * 获取用户信息
     */
    public static final String USER_INFO = BASE_URL + "/clientapi/user/info";

    /**
     * 检测获取手机时的验证码是否有效
     */
    public static final String PHONE_CHECK_VERIFY_CODE = BASE_URL + "/clientapi/phone/checkVerifyCode";

    /**
     * 检测获取Email时的验证码是否有效
     */
    public static final String EMAIL_CHECK_VERIFY_CODE = BASE_URL + "/clientapi/email/checkVerifyCode";

    /**
     * 授权升级
     */
    public static final String AUTHORIZE_UPGRADE = BASE_URL + "/clientapi/authorize/upgrade";

    /**
     * 获取修改密码方式
     */
    public static final String PWD_FIND_TYPE = BASE_URL + "/clientapi/find/type";

    /**
     * 忘记密码入口
     */
    public static final String PWD_FIND = BASE_URL + "/clientapi/find/find";

    /**
     * 发送修改密码验证码
     */
    public static final String PWD_FIND_SENDCODE = BASE_URL + "/clientapi/find/sendcode";

    /**
     * 检测修改密码验证码是否正确
     */
    public static final String PWD_FIND_CHECKCODE = BASE_URL + "/clientapi/find/checkcode";

    /**
     * 上传头像
     */
    public static final String AVATOR_UPLOAD = BASE_URL + "/clientapi/avatar/upload";

    /**
     * 获取头像url
     */
    public static final String AVATOR_URL = BASE_URL + "/clientapi/avatar/url";

    /**
     * 判定手机号的状态(系统是否具有这个号码)
     */
    public static final String PHONE_STATUS_URL = BASE_URL + "/clientapi/check/phoneStatus";

    /**
     * 判定验证码是否显示
     */
    public static final String IS_ENABLE_SHOW_CAPTCHA_URL = BASE_URL + "/clientapi/check/isEnableShowCaptcha";

    /**
     * 发送快速注册用的验证码
     */
    public static final String REGCODE_QUICK_URL = BASE_URL + "/clientapi/phone/sendRegCode/quick";

    /**
     * 发送注册验证码
     */
    public static final String PHONE_SEND_REGCODE = BASE_URL + "/clientapi/phone/sendRegCode";

    /**
     * 快速登录发送验证码
     */
    public static final String PHONE_SEND_LOGIN_CODE = BASE_URL + "/clientapi/phone/sendLoginCode";

    /**
     * 联合登录配置url
     */
    public static final String UNION_LOGIN_FONFIG_URL = BASE_URL + "/clientapi/UnionLogin/GetConfig";

    /**
     * 联合登录
     */
    public static final String UNION_LOGIN_URL = BASE_URL + "/clientapi/UnionLogin";

    /**
     * 发送注册用的验证码带图形验证码
     */
    public static final String PHONE_SEND_REG_CODE_CAPTCHA = BASE_URL + "/clientapi/phone/sendRegPhoneCode/quick";

    /**
     * 快速登录发送验证码带图形验证码
     */
    public static final String PHONE_SEND_LOGIN_CODE_CAPTCHA = BASE_URL + "/clientapi/phone/sendLoginPhoneCode";

    /**
     * 已注册用户登录
     */
    public static final String LOGIN_WITH_REGITERED = BASE_URL + "/clientapi/phone/LoginByPhone";

    /**
     * 未注册用户登录
     */
    public static final String LOGIN_WITH_UNREGISTER = BASE_URL + "/clientapi/phone/QuickRegByPhone";

    /**
     * 获取联合登录配置
     */
    public static final String UNION_LOGIN_CONFIG = BASE_URL + "/clientapi/unionLogin/getConfig";
}
