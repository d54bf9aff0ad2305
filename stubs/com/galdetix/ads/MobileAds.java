/*
 * Stand-in for the ads SDK shell's entry (com.galdetix.ads.MobileAds) that loads the outside ad
 * plug-in, which is not rebuilt here: init starts the in-process ad SDK stand-in and marks the
 * plug-in ready; the result goes through WrapperSdkInitListener.
 */
package com.galdetix.ads;

import android.content.Context;

import com.galdetix.ads.core.PluginModel;
import com.galdetix.ads.interfaces.WrapperSdkInitListener;
import com.selmetix.windad.WindAds;
import com.we.interfaces.SdkInitListener;

public class MobileAds {

    private static Context sContext;

    public static void init(Context context, String appId, SdkInitListener listener) {
        SdkInitListener wrapper = new WrapperSdkInitListener(listener);
        if (context == null) {
            wrapper.onFail();
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (WindAds.sharedAds().startWithOptions(sContext, appId, null)) {
            PluginModel.setReady(true);
            wrapper.onSuccess();
        } else {
            wrapper.onFail();
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
