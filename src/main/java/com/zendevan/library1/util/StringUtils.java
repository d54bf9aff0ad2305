/*
 * Validates captcha codes and passwords, showing a long toast with the reason when a check fails.
 * Password checks run in a fixed order and stop at the first failure, so only one message appears.
 */
package com.zendevan.library1.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	private static final String REGEX_CAPTCHA_CODE = "[A-Za-z0-9]{4,8}";
	
	public static boolean isCaptchaCodeAvailiabled(String inpu) {
		return StringUtils.isCaptchaCodeAvailiabled(inpu, null);
	}

	public static boolean isCaptchaCodeAvailiabled(String input, String emptyMsg) {
		Pattern captchaCodePattern = Pattern.compile(REGEX_CAPTCHA_CODE);
		// Pattern.matcher throws on a null input, so callers must pass a string; matches() needs
		// the whole input to be 4 to 8 ASCII letters or digits, so "ab12" passes while "ab1" and
		// "ab-12" fail.
		Matcher match = captchaCodePattern.matcher(input);
		if (!match.matches()) {
			if (!isEmpty(emptyMsg)) {
				ToastUtils.showLongToast(emptyMsg);
			}
			return false;
		}
		return true;
	}
	
	private static boolean isContiuneChar(String pwd) {
		int len = pwd.length();
		for (int i = 1; i < len; i++) {
			char pre = pwd.charAt(i - 1);
			char cur = pwd.charAt(i);
			// Compares character codes modulo 10, so each character must be one code above the
			// previous: "123456" and "abcdef" both count, and so does "789012", since '9' plus one
			// and '0' both give 8 modulo 10.
			if (cur % 10 != (pre + 1) % 10) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 *            需要验证的字符串
	 * @return 是否为空
	 */
	@Deprecated
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 字符串为空时提示
	 * 
	 * @param str
	 *            需要验证的字符串
	 * @param prompt
	 *            提示的字符串
	 * @return 是否为空
	 */
	public static boolean isEmpty(String str, String prompt) {
		if (TextUtils.isEmpty(str)) {
			ToastUtils.showLongToast(prompt);
			return true;
		}
		return false;
	}

	public static boolean isPwdAvailiabled(String pwd) {
		if (isEmpty(pwd, "密码不能为空")) {
			return false;
		} else if (pwd.trim().length() <= 5) {
			ToastUtils.showLongToast("密码最少6个字符！");
			return false;
		} else if (pwd.trim().length() > 16) {
			ToastUtils.showLongToast("密码最多16个字符！");
			return false;
		} else if (isStrSameChar(pwd)) {
			ToastUtils.showLongToast("密码弱，不可为重复字符");
			return false;
		} else if (isContiuneChar(pwd)) {
			ToastUtils.showLongToast("密码弱，不可为连续字符");
			return false;
		} else if (isSpecialChar(pwd)) {
			ToastUtils.showLongToast("密码太简单，请重新设置!");
			return false;
		}
		return true;
	}

	private static boolean isSpecialChar(String pwd) {
		if ("qwerty".equals(pwd)) {
			return true;
		} else if ("eyphed".equals(pwd)) {
			return true;
		} else if ("eeeee1".equals(pwd)) {
			return true;
		} else if (pwd.startsWith("qazwsx") || pwd.startsWith("qwert")) {
			return true;
		} else if (pwd.startsWith("edcwsx")) {
			return true;
		}
		return false;
	}

	private static boolean isStrSameChar(String pwd) {
		int len = pwd.length();
		for (int i = 1; i < len; i++) {
			char pre = pwd.charAt(i - 1);
			char cur = pwd.charAt(i);
			if (pre != cur) {
				return false;
			}
		}
		return true;
	}
}
