/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using the class's fixed key
 * and IV strings, and carries ciphertext as an uppercase hex string. The public encrypt turns text
 * into UTF-8 bytes, runs the private byte-level encrypt and hex-encodes the result; the public
 * decrypt reverses this through hex2byte and the private decrypt. Key and IV specs and a new
 * Cipher are built on every call, so calls share no cipher state. Failures come back as null or ""
 * rather than as exceptions.
 */
package com.zendevan.library1.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加密工具类
 * 
 */
public class AesEncrypter {

	private static final String IV = "YOUR_AES_IV_16BY";
	private static final String KEY = "YOUR_AES_KEY_16B";
	private static final String CipherMode = "AES/CBC/PKCS5Padding";
	private static final String DEFAULT_CHARSET = "UTF-8";
	private static final String ALGORITHM_NAME = "AES";
	
	/**
	 * Each byte is masked with 0xFF so negative bytes map to 0-255, then padded to two digits:
	 * byte -1 gives "FF", and byte 10 gives "a", padded to "0A". A null array yields "".
	 */
	private static String byte2hex(byte[] b) { 
		if (b == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(b.length * 2);
		String tmp = "";
		for (int n = 0; n < b.length; n++) {
			// 整数转成十六进制表示
			tmp = (Integer.toHexString(b[n] & 0XFF));
			if (tmp.length() == 1) {
				sb.append("0");
			}
			sb.append(tmp);
		}
		return sb.toString().toUpperCase(); // 转成大写
	}

	/**
	 * 建立AES位向量，不足16位补0，超出截断
	 * 
	 * @return
	 */
	private static IvParameterSpec createIV(String encryptIV) {
		if (null == encryptIV) {
			encryptIV = "";
		}
		// The string is forced to exactly 16 characters: "abc" becomes "abc" plus thirteen '0's,
		// longer input keeps its first 16, and null counts as empty.
		StringBuffer sb = new StringBuffer(16);
		sb.append(encryptIV);
		while (sb.length() < 16) {
			sb.append("0");
		}
		if (sb.length() > 16) {
			sb.setLength(16);
		}
		byte[] data = null;
		try {
			data = sb.toString().getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new IvParameterSpec(data);
	}

	/**
	 * 建立AES密钥，不足16位补0，超出截断
	 * 
	 * @return
	 */
	private static SecretKeySpec createKey(String encryptPassword) {
		if (null == encryptPassword) {
			encryptPassword = "";
		}
		StringBuffer sb = new StringBuffer(16);
		sb.append(encryptPassword);
		while (sb.length() < 16) {
			sb.append("0");
		}
		if (sb.length() > 16) {
			sb.setLength(16);
		}
		byte[] data = null;
		try {
			data = sb.toString().getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SecretKeySpec skeySpec = new SecretKeySpec(data, ALGORITHM_NAME);
		return skeySpec;
	}

	/***
	 * 解密用户中心数据
	 * 
	 * @param text
	 *            待解密文字
	 * @return 解密后的文字
	 */
	public static String decrypt(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		byte[] inputData = null;
		try {
			// Non-hex characters make hex2byte throw; the exception is swallowed, inputData stays
			// null, and the private decrypt then returns null, as it also does for a wrong key or
			// bad padding.
			inputData = hex2byte(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] ret = decrypt(inputData, KEY, IV);
		if (null == ret) {
			return null;
		}
		try {
			return new String(ret, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * AES解密
	 * 
	 * @param encryptData
	 *            要解密的数据
	 * @param encryptPassword
	 *            解密密钥
	 * @param encryptIV
	 *            位向量
	 * @return 解密后的代码
	 */
	private static byte[] decrypt(byte[] encryptData, String encryptPassword,
			String encryptIV) {
		if (null == encryptData || TextUtils.isEmpty(encryptPassword)) {
			return null;
		}
		if (TextUtils.isEmpty(encryptIV)) {
			return null;
		}
		byte[] ret = null;
		try {
			SecretKeySpec skeySpec = createKey(encryptPassword);
			Cipher cipher = Cipher.getInstance(CipherMode);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, createIV(encryptIV));
			ret = cipher.doFinal(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * 加密用户中心的数据
	 * 
	 * @param text
	 *            要加密的文字
	 * @return 加密后的文字
	 */
	public static String encrypt(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		byte[] inputData = null;
		try {
			inputData = text.getBytes(DEFAULT_CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A 5-byte input pads to one 16-byte block and gives 32 hex characters, while an exact
		// 16-byte input gains a full padding block and gives 64. If the private encrypt fails it
		// returns null, which byte2hex turns into "".
		return byte2hex(encrypt(inputData, KEY, IV));
	}

	/**
	 * AES加密
	 * 
	 * @param encryptData
	 *            要加密的字符串
	 * @param encryptPassword
	 *            AES密码
	 * @param encryptIV
	 *            AES位向量
	 * @return 加密后的数据
	 */
	private static byte[] encrypt(byte[] encryptData, String encryptPassword,
			String encryptIV) {
		if (null == encryptData || TextUtils.isEmpty(encryptPassword)) {
			return null;
		}
		if (TextUtils.isEmpty(encryptIV)) {
			return null;
		}
		byte[] ret = null;
		try {
			SecretKeySpec skeySpec = createKey(encryptPassword);
			Cipher cipher = Cipher.getInstance(CipherMode);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, createIV(encryptIV));
			ret = cipher.doFinal(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * 转换hex到byte
	 * 
	 * @param str
	 *            传入的hex字符串
	 * @return 转换后的byte数组
	 */
	private static byte[] hex2byte(String str) {
		// Pairs are read left to right, so an odd-length string drops its last character: "abc"
		// gives the single byte 0xAB. Lower-casing lets upper- and lower-case hex both parse.
		if (str == null || str.length() < 2) {
			return new byte[0];
		} else {
			str = str.toLowerCase();
			int l = str.length() / 2;
			byte[] result = new byte[l];
			for (int i = 0; i < l; ++i) {
				String tmp = str.substring(2 * i, 2 * i + 2);
				result[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
			}
			return result;
		}
	}
}
