package com.galdetix.anticheatsdk.anticheat.shumei;

/**
 * The app's account with the device-fingerprint service. No data-encryption keys are configured.
 */
public class ShumeiConfig {

    /**
     * Fixed in code, not read from configuration, so changing them needs a rebuild.
     */
    private static final String ORGANIZATION = "valtatra";
    private static final String APP_ID = "browser";

    public static String getOrganization() {
        return ORGANIZATION;
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAInfoKey() {
        return "";
    }

    public static String getPublicKey() {
        return "";
    }
}
