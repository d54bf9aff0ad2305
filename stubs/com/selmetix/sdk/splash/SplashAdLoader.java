/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Starts a splash in an activity (builds its presenter).
 */
package com.selmetix.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.selmetix.sdk.base.models.LoadAdRequest;

public class SplashAdLoader {

    public static void show(Activity activity, ViewGroup container, LoadAdRequest request, int timeoutSeconds,
                            SplashListener listener) {
        new SplashAdPresenter(activity, container, request, timeoutSeconds, listener);
    }
}
