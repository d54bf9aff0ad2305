/*
 * Stand-in for the ad plug-in's business settings (com.we.config), an outside ad service: the
 * signed-in user's pass id that ad requests carry.
 */
package com.we.config;

public class BusinessConfig {

    private static volatile String sPassId = "";

    public static void setPassId(String passId) {
        sPassId = passId == null ? "" : passId;
    }

    public static String getPassId() {
        return sPassId;
    }
}
