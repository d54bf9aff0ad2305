/*
 * Identifies the vendor ROM by running the getprop command for vendor-specific version properties.
 * It caches the first result, so later checks only compare strings. Each isXxx method delegates to
 * isRom with an upper-case name.
 */
package com.galdetix.epermission.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Rom 工具
 */
public class RomUtils {

    /**
     * Holds the property value that matched, Build.DISPLAY for the display-based match, or
     * "unknown" when the manufacturer fallback is used.
     */
    private static String propValue;

    public static boolean isHuawei() {
        return isRom("HUAWEI");
    }

    public static boolean isXiaomi() {
        return isRom("XIAOMI");
    }

    public static boolean isVivo() {
        return isRom("VIVO");
    }

    public static boolean isOppo() {
        return isRom("OPPO");
    }

    public static boolean isMeizu() {
        return isRom("MEIZU");
    }

    public static boolean isGionee() {
        return isRom("GIONEE");
    }

    public static boolean isLenovo() {
        return isRom("LENOVO");
    }

    /**
     * Cached upper-case ROM name; null until the first isRom call, then set for the life of the
     * process.
     */
    private static String romName;

    /**
     * The result is a substring test on the cached name. For example, a cached manufacturer
     * "HUAWEI TECH" makes isRom("HUAWEI") true.
     */
    public static boolean isRom(String romName) {
        if (RomUtils.romName != null) {
            return RomUtils.romName.contains(romName);
        }

        // Order matters: the first non-empty property wins, so a device that exposes several of
        // them is named after the earliest in this chain.
        if (!TextUtils.isEmpty(propValue = getSystemProperty("ro.miui.ui.version.name"))) {
            RomUtils.romName = "XIAOMI";
        } else if (!TextUtils.isEmpty(propValue = getSystemProperty("ro.build.version.emui"))) {
            RomUtils.romName = "HUAWEI";
        } else if (!TextUtils.isEmpty(propValue = getSystemProperty("ro.build.version.opporom"))) {
            RomUtils.romName = "OPPO";
        } else if (!TextUtils.isEmpty(propValue = getSystemProperty("ro.vivo.os.version"))) {
            RomUtils.romName = "VIVO";
        } else if (!TextUtils.isEmpty(propValue = getSystemProperty("ro.smartisan.version"))) {
            RomUtils.romName = "SMARTISAN";
        } else {
            // When no property matched, Build.DISPLAY is checked. It maps to MEIZU if it contains
            // "meizu" in any letter case.
            propValue = Build.DISPLAY;
            if (propValue.toUpperCase().contains("MEIZU")) {
                RomUtils.romName = "MEIZU";
            } else {
                RomUtils.propValue = "unknown";
                // Otherwise the manufacturer in upper case is cached. For example, "lenovo"
                // becomes "LENOVO", so isLenovo() returns true.
                RomUtils.romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return RomUtils.romName.contains(romName);
    }

    /**
     * Runs "getprop name" and returns the first output line, or null if starting the process or
     * reading fails. isRom treats both empty and null results as absent.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // The reader is closed here and again in finally. Closing a BufferedReader that is
            // already closed has no effect.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
