/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  The Sigmob network's own splash adapter: runs the splash presenter and
 * reports to the bridge.
 */
package com.selmetix.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.models.SigmobError;
import com.selmetix.sdk.splash.SplashAdLoader;
import com.selmetix.sdk.splash.SplashListener;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.Splash.WindSplashAdAdapter;
import com.selmetix.windad.Splash.WindSplashAdRequest;

import java.util.UUID;

public class SigmobSplashAdAdapter extends WindSplashAdAdapter {

    @Override
    public void initializeSdk(Context context, String appId, String appKey) {
        if (!WindAds.isInited) {
            WindAds.sharedAds().startWithOptions(context, appId, appKey);
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container, int fetchDelay, WindSplashAdRequest request) {
        LoadAdRequest loadRequest = new LoadAdRequest(request.getUserId(), request.getPlacementId(), 1,
                UUID.randomUUID().toString(), request.getOptions());
        SplashAdLoader.show(activity, container, loadRequest, fetchDelay, new SplashListener() {
            @Override
            public void onSplashAdSuccessPresentScreen() {
                bridge.getAdBridgeListener().adapterDidStartPlayingSplashAdWithStrategy(bridge.getStrategy());
            }

            @Override
            public void onSplashAdFailToPresent(SigmobError error) {
                bridge.getAdBridgeListener().adapterDidFailToLoadSplashAdWithStrategy(bridge.getStrategy(),
                        WindAdError.ERROR_SIGMOB_SPLASH);
            }

            @Override
            public void onSplashAdClicked() {
                bridge.getAdBridgeListener().adapterDidAdClickWithStrategy(bridge.getStrategy());
            }

            @Override
            public void onSplashClosed() {
                bridge.getAdBridgeListener().adapterDidCloseSplashAdWithStrategy(bridge.getStrategy());
            }
        });
    }
}
