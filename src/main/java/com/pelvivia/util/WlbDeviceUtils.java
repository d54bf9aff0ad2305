package com.pelvivia.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvivia.util.sp.IPrefAccessor;

/**
 * Device identifiers; IMEI, MAC and Bluetooth address are cached once read (or migrated). Any
 * identifier the system refuses reads as an empty string.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class WlbDeviceUtils {

    private static final String PREF_NAME = "wlb_device";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_MAC = "mac";
    private static final String KEY_BT = "bluetooth_address";
    private static final String KEY_ANDROID_ID = "android_id";

    private static IPrefAccessor pref(Context context) {
        return new IPrefAccessor(context, PREF_NAME);
    }

    private static String cached(Context context, String key, String fresh) {
        IPrefAccessor pref = pref(context);
        String value = pref.getString(key, "");
        if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(fresh)) {
            value = fresh;
            pref.putString(key, value);
        }
        return value == null ? "" : value;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMEIUseCache(Context context, String manufacturer) {
        String imei = pref(context).getString(KEY_IMEI, "");
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        try {
            imei = telephony(context).getDeviceId();
        } catch (Throwable ignored) {
        }
        return cached(context, KEY_IMEI, imei);
    }

    public static String getSerial(String manufacturer) {
        try {
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getMACUseCache(Context context, String manufacturer) {
        String mac = pref(context).getString(KEY_MAC, "");
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mac = wifi.getConnectionInfo().getMacAddress();
        } catch (Throwable ignored) {
        }
        return cached(context, KEY_MAC, mac);
    }

    public static String getAndroidIDUseCache(Context context, String manufacturer) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        return cached(context, KEY_ANDROID_ID, id);
    }

    public static String getICCID(Context context, String manufacturer) {
        try {
            String iccid = telephony(context).getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getIMSI(Context context, String manufacturer) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getBtAddressUseCache(Context context, String manufacturer) {
        String address = pref(context).getString(KEY_BT, "");
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            address = adapter == null ? null : adapter.getAddress();
        } catch (Throwable ignored) {
        }
        return cached(context, KEY_BT, address);
    }

    public static void migrateImei(Context context, String imei) {
        pref(context).putString(KEY_IMEI, imei);
    }

    public static void migrateMac(Context context, String mac) {
        pref(context).putString(KEY_MAC, mac);
    }

    public static void migrateBlueToothAddress(Context context, String address) {
        pref(context).putString(KEY_BT, address);
    }
}
