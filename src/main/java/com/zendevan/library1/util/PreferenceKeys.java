package com.zendevan.library1.util;

/**
 * 
 * Class Name: PreferenceKeys
 * 
 * @description 配置项的存储键
 * 
 */
public interface PreferenceKeys {

	/** 是否开启联合登陆 */
	String KEY_ENABLE_UNION_LOGIN = "openUnionLogin";

	/** 是否开启微信登陆 */
	String KEY_ENABLE_WXLOGIN = "openWXLogin";

	/** 是否开启移动登录 */
	String KEY_ENABLE_CMLOGIN = "openCMLogin";

	/** 是否显示验证码 **/
	String KEY_ENABLE_SHOW_CAPTCHA = "showCaptcha";

	/** 联合登陆配置 */
	String KEY_UNION_LOGIN_CONFIG = "unionLoginConfig";

	/** 是否开启K＋登陆 */
	String KEY_ENABLE_KV = "openKVLogin";

	/** 是否开启qq登陆 */
	String KEY_ENABLE_QQLOGIN = "openQQLogin";

}
