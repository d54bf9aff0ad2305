/*
 * Base for ad loaders whose isCoreReady requires a set context and PluginModel.checkReady
 * returning true.
 */
package com.galdetix.ads.ad;

import android.content.Context;

import com.galdetix.ads.core.PluginModel;

public abstract class AbsAd {

    protected Context mContext;

    protected abstract void loadAd();

    protected boolean isCoreReady() {
        if (null == mContext) {
            return false;
        }
        return PluginModel.checkReady();
    }

}
