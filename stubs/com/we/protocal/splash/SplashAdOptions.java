/*
 * Stand-in for the ad plug-in protocol's splash options (com.we.protocal.splash), an outside ad
 * service: where the splash shows, for which placement, and who hears about it.
 */
package com.we.protocal.splash;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAdOptions {

    private final Activity mActivity;
    private final ViewGroup mContainer;
    private final String mPlacementId;
    private final int mTimeoutSeconds;
    private final ISplashAdListener mAdListener;

    public SplashAdOptions(Activity activity, ViewGroup container, String placementId, int timeoutSeconds,
                           ISplashAdListener adListener) {
        mActivity = activity;
        mContainer = container;
        mPlacementId = placementId;
        mTimeoutSeconds = timeoutSeconds;
        mAdListener = adListener;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public int getTimeoutSeconds() {
        return mTimeoutSeconds;
    }

    public ISplashAdListener getAdListener() {
        return mAdListener;
    }
}
