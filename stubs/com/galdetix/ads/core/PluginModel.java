/*
 * Stand-in for the ads SDK shell's plug-in state (com.galdetix.ads.core): ready once MobileAds.init
 * has started the ad SDK stand-in.
 */
package com.galdetix.ads.core;

public class PluginModel {

    private static volatile boolean sReady;

    public static boolean checkReady() {
        return sReady;
    }

    public static void setReady(boolean ready) {
        sReady = ready;
    }
}
