/*
 * Persists the app-jump settings in shared preferences: the remote rules version, the on/off
 * switch, and whether the bundled defaults still need loading.
 */
package com.valtatra.rule.appwhite;

import com.valtatra.common.utils.PreferenceUtils;

/**
 * APP问题规则SharePreference存储 <br/>
 */
public class JumpAppPrefs {

    public static void setVersion(String version) {
        PreferenceUtils.putString("jumpapp_version", version);
    }

    public static String getVersion() {
        return PreferenceUtils.getString("jumpapp_version", "");
    }

    /**
     * AppJumpManager.isJumpEnabled returns the opposite of the value written here.
     */
    public static void setDisabled(boolean disabled) {
        PreferenceUtils.putBoolean("jumpapp_disabled", disabled);
    }

    /**
     * Defaults to false, so app rules apply before any rules file has been parsed.
     */
    public static boolean isDisabled() {
        return PreferenceUtils.getBoolean("jumpapp_disabled", false);
    }

    /**
     * True until AppJumpManager.initRules has loaded the bundled defaults once.
     */
    public static boolean isFirstOpen() {
        return PreferenceUtils.getBoolean("jumpapp_is_first_open", true);
    }

    public static void setFirstOpen(boolean firstOpen) {
        PreferenceUtils.putBoolean("jumpapp_is_first_open", firstOpen);
    }

}
