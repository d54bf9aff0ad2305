/*
 * Stand-in for the ad plug-in's splash client (com.we.protocal.splash), an outside ad service that
 * is not rebuilt here: the "real" splash is a WindSplashAD of the in-process ad SDK, shown in the
 * options' container; its events go to the options' listener.
 */
package com.we.protocal.splash;

import android.view.View;
import android.view.ViewGroup;

import com.selmetix.sdk.splash.SplashAdView;
import com.selmetix.windad.Splash.WindSplashAD;
import com.selmetix.windad.Splash.WindSplashADListener;
import com.selmetix.windad.Splash.WindSplashAdRequest;
import com.selmetix.windad.WindAdError;

public class SplashClient {

    private static int[] sHotStartRes;

    public static ISplashAd getRealSplashAd(final SplashAdOptions options) {
        if (options == null || options.getActivity() == null || options.getAdListener() == null) {
            return null;
        }
        return new ISplashAd() {
            private boolean mDestroyed;

            @Override
            public void loadAd() {
                WindSplashAdRequest request = new WindSplashAdRequest(options.getPlacementId(), null, null);
                request.setFetchDelay(options.getTimeoutSeconds());
                new WindSplashAD(options.getActivity(), options.getContainer(), request, new WindSplashADListener() {
                    @Override
                    public void onSplashAdClicked() {
                        if (!mDestroyed) {
                            options.getAdListener().onAdClick();
                        }
                    }

                    @Override
                    public void onSplashAdSuccessPresentScreen() {
                        if (!mDestroyed) {
                            options.getAdListener().onAdPresent();
                        }
                    }

                    @Override
                    public void onSplashAdFailToPresent(WindAdError message, String placementId) {
                        if (!mDestroyed) {
                            options.getAdListener().onAdFail(String.valueOf(message));
                        }
                    }

                    @Override
                    public void onSplashClosed() {
                        if (!mDestroyed) {
                            options.getAdListener().onAdDismissed();
                        }
                    }
                });
            }

            @Override
            public void destroyAd() {
                mDestroyed = true;
            }

            @Override
            public void clickSkipView(long timeDiff) {
                SplashAdView view = find(options.getContainer());
                if (view != null) {
                    view.getSkipView().performClick();
                }
            }
        };
    }

    private static SplashAdView find(View view) {
        if (view instanceof SplashAdView) {
            return (SplashAdView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SplashAdView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Icon, background colour, resize mode and background mode of the hot-start splash.
     */
    public static void setHotStartRes(int icon, int bgColor, int resizeMode, int backgroundMode) {
        sHotStartRes = new int[]{icon, bgColor, resizeMode, backgroundMode};
    }

    public static int[] getHotStartRes() {
        return sHotStartRes;
    }
}
