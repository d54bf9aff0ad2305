/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Base of an ad network's splash adapter.
 */
package com.selmetix.windad.Splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public abstract class WindSplashAdAdapter {

    protected WindSplashAdBridge bridge;

    public void initWithWAdConnector(WindSplashAdBridge bridge) {
        this.bridge = bridge;
    }

    public abstract void initializeSdk(Context context, String appId, String appKey);

    public abstract void show(Activity activity, ViewGroup container, int fetchDelay, WindSplashAdRequest request);
}
