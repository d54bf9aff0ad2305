/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Steps of loading and showing a splash.
 */
package com.selmetix.sdk.splash;

import com.selmetix.sdk.base.models.BaseAdUnit;

public interface SplashLoadListener {

    /** The material is ready to show. */
    void onAdPlayRequested(BaseAdUnit adContent);

    void onAdShown();

    void onAdVisible(BaseAdUnit adContent);

    void onAdClicked(BaseAdUnit adContent);

    /** The user skipped. */
    void onPlaybackStarted();

    void onAdClosed(BaseAdUnit adContent);

    void onUnsupportedResource();
}
