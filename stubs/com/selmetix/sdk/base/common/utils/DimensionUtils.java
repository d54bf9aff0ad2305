/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  dp to pixels.
 */
package com.selmetix.sdk.base.common.utils;

import android.content.Context;

public class DimensionUtils {

    public static int dipsToPixels(float dips, Context context) {
        return dipsToIntPixels(dips, context);
    }

    public static int dipsToIntPixels(float dips, Context context) {
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
