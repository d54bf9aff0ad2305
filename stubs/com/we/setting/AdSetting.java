/*
 * Stand-in for the ad plug-in's ad settings (com.we.setting), an outside ad service: the main ad id,
 * set through a builder.
 */
package com.we.setting;

import android.content.Context;

public class AdSetting {

    private static AdSetting sInstance;

    private String mSdkMainAdId;

    public static synchronized AdSetting getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdSetting();
        }
        return sInstance;
    }

    public String getSdkMainAdId() {
        return mSdkMainAdId;
    }

    public SettingBuilder getSettingBuilder() {
        return new SettingBuilder();
    }

    /** Changes the settings on build(). */
    public class SettingBuilder {
        private String mMainAdId = mSdkMainAdId;

        public SettingBuilder setSdkMainAdId(String adId) {
            mMainAdId = adId;
            return this;
        }

        public AdSetting build() {
            mSdkMainAdId = mMainAdId;
            return AdSetting.this;
        }
    }
}
