/*
 * Decodes Base64 text to a UTF-8 string; an unsupported charset yields an empty string, but
 * malformed Base64 input throws IllegalArgumentException.
 */
package com.briritia;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 解码器
 */
public class Base64Decoder {

	public static String decode(String input) {
		String result = null;
		try {
			byte[] bt = Base64.decode(input.getBytes(), Base64.NO_WRAP);
			result = new String(bt, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result == null ? "" : result;
	}
}
