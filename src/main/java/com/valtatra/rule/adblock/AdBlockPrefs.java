package com.valtatra.rule.adblock;

import com.valtatra.common.utils.PreferenceUtils;

/**
 * Ad-block preferences: the on/off switch, the versions of the downloaded rule files and the
 * blocked-page counters. Every read and write goes through PreferenceUtils.
 */
public class AdBlockPrefs {

    private static final String KEY_ENABLED = "adblock_enabled";

    /**
     * Ad blocking is on until the user turns it off.
     */
    public static boolean isEnabled() {
        // Defaults to true, so blocking is on until something writes false.
        return PreferenceUtils.getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(boolean enabled) {
        PreferenceUtils.putBoolean(KEY_ENABLED, enabled);
    }

    /**
     * Each rule file's version (abp, ex, whitelist) is kept under its own fixed key.
     */
    public static void setAbpVersion(String version) {
        PreferenceUtils.putString("adblock_abp_version", version);
    }

    public static void setExVersion(String version) {
        PreferenceUtils.putString("adblock_ex_version", version);
    }

    public static void setWhitelistVersion(String version) {
        PreferenceUtils.putString("adblock_whitelist_version", version);
    }

    /**
     * The key is chosen by the caller. The count is 0 when nothing has been stored under it.
     */
    public static int getCalculateCount(String key) {
        return PreferenceUtils.getInt(key, 0);
    }

    public static void putCalculateCount(int count, String key) {
        PreferenceUtils.putInt(key, count);
    }
}
