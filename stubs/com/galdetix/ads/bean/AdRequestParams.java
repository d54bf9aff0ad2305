/*
 * Stand-in for the ads SDK shell's request parameters (com.galdetix.ads.bean) of the outside ad
 * plug-in, which is not rebuilt here.
 */
package com.galdetix.ads.bean;

public class AdRequestParams {

    private String adSenseId;

    public String getAdSenseId() {
        return adSenseId;
    }

    public void setAdSenseId(String adSenseId) {
        this.adSenseId = adSenseId;
    }
}
