/*
 * Stand-in for the ads SDK shell's full-screen ("draw") feed ad (com.galdetix.ads.bean) of the
 * outside ad plug-in, which is not rebuilt here: the ad and, once rendered, its view.
 */
package com.galdetix.ads.bean;

import android.view.View;

import com.galdetix.ads.listener.ExpressDrawFeedInteractionListener;
import com.galdetix.ads.listener.ExpressDrawFeedVideoListener;
import com.selmetix.sdk.base.models.BaseAdUnit;

public class ExpressDrawFeedEntity {

    final BaseAdUnit unit;
    View adView;
    ExpressDrawFeedVideoListener videoListener;
    ExpressDrawFeedInteractionListener interactionListener;
    boolean canInterruptVideoPlay;

    public ExpressDrawFeedEntity(BaseAdUnit unit) {
        this.unit = unit;
    }

    public BaseAdUnit getUnit() {
        return unit;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public ExpressDrawFeedVideoListener getVideoListener() {
        return videoListener;
    }

    public void setVideoListener(ExpressDrawFeedVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public ExpressDrawFeedInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(ExpressDrawFeedInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }
}
