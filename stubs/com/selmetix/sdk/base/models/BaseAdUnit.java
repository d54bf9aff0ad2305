/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  One ad the ad server answered: ids, expiry and its material; the splash
 * image once downloaded.
 */
package com.selmetix.sdk.base.models;

import org.json.JSONObject;

import java.io.Serializable;

public class BaseAdUnit implements Serializable {

    /** Ad-level fields. */
    public static class Ad implements Serializable {
        /** Seconds the ad stays valid once loaded; 0 never expires. */
        public long expired_time;
    }

    /** What the ad shows. */
    public static class Material implements Serializable {
        public String image_src;
        public String title;
        public String desc;
        public String landing_page;
        public int countdown;
        public int video_duration;
    }

    private String request_id;
    private long create_time;
    private final Ad ad = new Ad();
    private final Material material = new Material();
    private String splashFilePath;

    public static BaseAdUnit fromJson(JSONObject json) {
        BaseAdUnit unit = new BaseAdUnit();
        unit.request_id = json.optString("request_id", null);
        unit.create_time = System.currentTimeMillis();
        unit.ad.expired_time = json.optLong("expired_time");
        JSONObject m = json.optJSONObject("material");
        if (m != null) {
            unit.material.image_src = m.optString("image_src", null);
            unit.material.title = m.optString("title", null);
            unit.material.desc = m.optString("desc", null);
            unit.material.landing_page = m.optString("landing_page", null);
            unit.material.countdown = m.optInt("countdown", 5);
            unit.material.video_duration = m.optInt("video_duration", 0);
        }
        return unit;
    }

    public String getRequest_id() {
        return request_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public Ad getAd() {
        return ad;
    }

    public Material getMaterial() {
        return material;
    }

    public long getAdExpiredTime() {
        return ad.expired_time * 1000;
    }

    public String getSplashFilePath() {
        return splashFilePath;
    }

    public void setSplashFilePath(String splashFilePath) {
        this.splashFilePath = splashFilePath;
    }
}
