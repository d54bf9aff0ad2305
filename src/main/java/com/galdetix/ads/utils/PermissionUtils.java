/*
 * Reports whether the host app holds storage and phone-state permissions, using the context from
 * MobileAds. A null context or a check that throws gives false. Devices below API 23 count as
 * granted, since permissions there are given at install time.
 */
package com.galdetix.ads.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galdetix.ads.MobileAds;

/**
 * 权限检测工具类
 */
public class PermissionUtils {
    
    /**
     * 本地是否有 IMEI 的缓存
     * @return 是否有本地 IMEI 信息
     */
    private static boolean checkLocalImeiCache(Context context) {
        // Reads the "device_data" preferences; only whether the "imei" key is present matters, not
        // its value.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("device_data", 0);
            return preferences.contains("imei");
        } else {
            return false;
        }
    }

    /**
     * 检测读写存储权限
     * @return 是否拥有读写存储权限
     */
    public static boolean checkReadAndWritePermission() {
        Context context = MobileAds.getContext();
        if (context == null) {
            return false;
        }
        // Both read and write must be granted; if either is denied the result is false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int read = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                int write = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
            } catch (Exception ex ) {
                ex.printStackTrace();
            }
            return false;
        }
        return true;
    }
    
    /**
     * 检测读取手机状态权限
     * @return 是否拥有读取手机状态权限
     */
    public static boolean checkReadPhoneStatePermission() {
        Context context = MobileAds.getContext();
        if (context == null) {
            return false;
        }
        try {
            // Phone state counts as granted below API 23, when the runtime permission is held, or
            // when an "imei" entry was cached earlier; the checks short-circuit, so later ones are
            // skipped once one holds.
            boolean granted = !Utilities.ATLEAST_API_23 ||
                    (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED) ||
                    checkLocalImeiCache(context);
            return granted;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
