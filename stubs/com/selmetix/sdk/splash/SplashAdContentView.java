/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  The part of the splash that shows the material.
 */
package com.selmetix.sdk.splash;

import android.content.Context;
import android.widget.RelativeLayout;

import com.selmetix.sdk.base.models.BaseAdUnit;

public abstract class SplashAdContentView extends RelativeLayout {

    /** The ad this view is bound to. */
    protected BaseAdUnit baseAdUnit;

    public SplashAdContentView(Context context) {
        super(context);
    }

    /**
     * @return whether the material could be shown
     */
    public abstract boolean showContent(BaseAdUnit adUnit);
}
