/*
 * Stand-in for the ad plug-in's rewarded-video model (com.we.model.rewardvideo), an outside ad
 * service that is not rebuilt here: it loads and shows a WindRewardedVideoAd of the in-process ad
 * SDK and tells every registered listener; on close, a completed video (WindRewardInfo.isComplete)
 * is reported as onVideoAdFinish before onAdClose.
 */
package com.we.model.rewardvideo;

import android.app.Activity;

import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.rewardedVideo.WindRewardAdRequest;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;
import com.selmetix.windad.rewardedVideo.WindRewardedVideoAd;
import com.selmetix.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoModel {

    public static final String APP_ID = "valtatra";
    public static final String PLACEMENT_ID = "reward_main";

    private static final List<IRewardVideoListener> LISTENERS = new ArrayList<>();

    public static synchronized void registerRewardVideoListener(IRewardVideoListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregisterRewardVideoListener(IRewardVideoListener listener) {
        LISTENERS.remove(listener);
    }

    private static synchronized List<IRewardVideoListener> listeners() {
        return new ArrayList<>(LISTENERS);
    }

    /**
     * Loads the rewarded video of the placement and shows it in the activity once loaded.
     */
    public static void showRewardVideo(final Activity activity, String placementId) {
        if (!WindAds.isInited) {
            WindAds.sharedAds().startWithOptions(activity, APP_ID, null);
        }
        final WindRewardAdRequest request = new WindRewardAdRequest(placementId, null, null);
        final WindRewardedVideoAd ad = WindRewardedVideoAd.sharedInstance();
        ad.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String id) {
                for (IRewardVideoListener l : listeners()) {
                    l.onAdSuccess();
                }
                ad.show(activity, request);
            }

            @Override
            public void onVideoAdPreLoadSuccess(String id) {
            }

            @Override
            public void onVideoAdPreLoadFail(String id) {
            }

            @Override
            public void onVideoAdPlayStart(String id) {
                for (IRewardVideoListener l : listeners()) {
                    l.onVideoAdStartPlay();
                }
            }

            @Override
            public void onVideoAdPlayEnd(String id) {
            }

            @Override
            public void onVideoAdClicked(String id) {
                for (IRewardVideoListener l : listeners()) {
                    l.onAdClick();
                }
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo rewardInfo, String id) {
                for (IRewardVideoListener l : listeners()) {
                    if (rewardInfo != null && rewardInfo.isComplete()) {
                        l.onVideoAdFinish();
                    }
                    l.onAdClose();
                }
            }

            @Override
            public void onVideoAdLoadError(WindAdError error, String id) {
                for (IRewardVideoListener l : listeners()) {
                    l.onAdFail();
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError error, String id) {
                for (IRewardVideoListener l : listeners()) {
                    l.onAdFail();
                }
            }
        });
        ad.loadAd(request);
    }
}
