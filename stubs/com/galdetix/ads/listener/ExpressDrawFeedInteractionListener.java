/*
 * Stand-in for the ads SDK shell's draw-feed render and click callback (com.galdetix.ads.listener).
 */
package com.galdetix.ads.listener;

import android.view.View;

public interface ExpressDrawFeedInteractionListener {

    void onRenderFail(View view, String message, int code);

    void onRenderSuccess(View view, float width, float height);

    void onAdShow(View view, int type);

    void onAdClicked(View view, int type);
}
