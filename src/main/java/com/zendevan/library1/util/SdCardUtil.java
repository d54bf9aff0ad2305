/*
 * Reports whether external storage is mounted for reading and writing; read-only media, no card,
 * or any exception give false.
 */
package com.zendevan.library1.util;

import android.os.Environment;

/**
 * SdCard工具类
 *
 */
public class SdCardUtil {

	/**
	 * 检查SDCard是否可用
	 * @return SD卡可用时返回true
	 */
	public static boolean checkSdCard() {
		boolean checkSdResult = false;
		try {
			String sdCardStatus = Environment.getExternalStorageState();
			if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
				checkSdResult = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			checkSdResult = false;
		}
		return checkSdResult;
	}
}
