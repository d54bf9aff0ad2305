/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  What a splash tells its adapter.
 */
package com.selmetix.sdk.splash;

import com.selmetix.sdk.base.models.SigmobError;

public interface SplashListener {

    void onSplashAdSuccessPresentScreen();

    void onSplashAdFailToPresent(SigmobError error);

    void onSplashAdClicked();

    void onSplashClosed();
}
