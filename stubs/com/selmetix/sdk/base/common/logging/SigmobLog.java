/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Log of the ad SDK.
 */
package com.selmetix.sdk.base.common.logging;

import android.util.Log;

public class SigmobLog {

    private static final String TAG = "WindAd";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
