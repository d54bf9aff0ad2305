/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Entry of the ad SDK: started once with the app's context.
 */
package com.selmetix.windad;

import android.app.Application;
import android.content.Context;

public class WindAds {

    public static boolean isInited;

    private static final WindAds INSTANCE = new WindAds();

    private Context mContext;
    private WindConsentStatus mConsentStatus = WindConsentStatus.UNKNOW;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public synchronized boolean startWithOptions(Context context, String appId, String appKey) {
        if (context == null || appId == null || appId.isEmpty()) {
            return false;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mContext instanceof Application) {
            WindAdLifecycleManager.initalize((Application) mContext);
        }
        isInited = true;
        return true;
    }

    public Context getContext() {
        return mContext;
    }

    public WindConsentStatus getUserGDPRConsentStatus() {
        return mConsentStatus;
    }

    public void setUserGDPRConsentStatus(WindConsentStatus status) {
        mConsentStatus = status;
    }
}
