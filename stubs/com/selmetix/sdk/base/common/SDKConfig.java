/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Addresses of the ad server (the replacement server answers them) and the
 * GDPR-region flag.
 */
package com.selmetix.sdk.base.common;

public class SDKConfig {

    public static final String HOST = "http://ads.example";

    private static final SDKConfig INSTANCE = new SDKConfig();

    private boolean mGdprRegion;

    public static SDKConfig sharedInstance() {
        return INSTANCE;
    }

    public String getStrategyUrl() {
        return HOST + "/sigmob/strategy";
    }

    public String getAdsUrl() {
        return HOST + "/sigmob/ads";
    }

    public boolean is_gdpr_region() {
        return mGdprRegion;
    }

    public void setGdprRegion(boolean gdprRegion) {
        mGdprRegion = gdprRegion;
    }
}
