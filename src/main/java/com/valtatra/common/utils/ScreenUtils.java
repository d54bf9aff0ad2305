package com.valtatra.common.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.valtatra.common.AppContext;

/** Screen size and device facts. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Pixels come from the application context's display metrics and follow the current
     * orientation.
     */
    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // 0 when the platform does not define the status_bar_height dimension.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The device id, or "" when the permission or the phone is missing. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        // A missing permission throws, and the catch turns it into "".
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** Total memory in bytes. */
    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? 0 : info.totalMem;
    }

    /** "available/total" memory in MB. */
    public static String getMemoryInfo() {
        ActivityManager.MemoryInfo info = memoryInfo();
        if (info == null) {
            return "";
        }
        // ">> 20" turns bytes into whole MB, rounding down: 3221225472 bytes -> 3072M.
        return (info.availMem >> 20) + "M/" + (info.totalMem >> 20) + "M";
    }

    /**
     * Null only when the activity service is unavailable. Callers then return 0 or "".
     */
    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager am = (ActivityManager) AppContext.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
