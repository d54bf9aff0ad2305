/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  One placement's rewarded video: fetches its strategies, sets up the
 * adapter (once per adapter class), loads the ad and shows it.
 */
package com.selmetix.windad.base;

import android.app.Activity;

import com.selmetix.sdk.base.common.SDKConfig;
import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.sdk.base.models.AdStatus;
import com.selmetix.sdk.base.models.BaseAdUnit;
import com.selmetix.sdk.base.network.StrategyRequest;
import com.selmetix.sdk.base.network.StrategyRequestListener;
import com.selmetix.windad.Adapter.SigmobRewardVideoAdAdapter;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.rewardedVideo.WindRewardAdRequest;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WindAdRequestController {

    /** What a new load of the placement should do. */
    public enum WindFilter {
        WindFilterKeepGoing, WindFilterLoadInterval, WindFilterReadyLoadInterval, WindFilterBreak
    }

    /** Load progress of a placement. */
    public interface WindAdRequestLoadLister {
        void onVideoAdLoadStart(String placementId);

        void onVideoAdLoadSuccess(String placementId);

        void onVideoAdLoadFail(WindAdError error, String placementId);

        void onVideoAdPreLoadSuccess(String placementId);

        void onVideoAdPreLoadFail(String placementId);

        void loadNextRequest();
    }

    /** What a controller asks of the rewarded-video side. */
    public interface WindAdRequestProxy {
        String getAdapterClsName(ADStrategy strategy);

        int getLoadReadyCount();

        void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategy, WindAdRequestController controller);
    }

    /** Playback of a placement. */
    public interface WindAdRequestShowLister {
        void onVideoAdPlayStart(String placementId);

        void onVideoAdPlayEnd(String placementId);

        void onVideoAdPlayComplete(String placementId);

        void onVideoAdPlayError(WindAdError error, String placementId);

        void onVideoAdClicked(String placementId);

        void onVideoAdClosed(WindRewardInfo rewardInfo, String placementId);
    }

    /** Minimum time between a failed load and the next one. */
    private static final long LOAD_INTERVAL_MILLIS = 10_000;
    private static final Set<String> INITIALIZED_ADAPTERS = new HashSet<>();

    public AdStatus adStatus = AdStatus.AdStatusNone;

    private final WindRewardAdRequest mRequest;
    private final WindAdRequestLoadLister mLoadListener;
    private final WindAdRequestProxy mProxy;
    private final WindAdRequestShowLister mShowListener;
    private final WindVideoAdBridge.WindVideoAdBridgeInitListener mInitListener;
    private final List<ADStrategy> mStrategies = new ArrayList<>();
    private SigmobRewardVideoAdAdapter mAdapter;
    private BaseAdUnit mUnit;
    private long mLastLoadMillis;
    private boolean mFailed;

    public WindAdRequestController(WindRewardAdRequest request, WindAdRequestLoadLister loadListener,
                                   WindAdRequestProxy proxy, WindAdRequestShowLister showListener,
                                   WindVideoAdBridge.WindVideoAdBridgeInitListener initListener) {
        mRequest = request;
        mLoadListener = loadListener;
        mProxy = proxy;
        mShowListener = showListener;
        mInitListener = initListener;
    }

    public WindFilter judgeWhetherExcuteLoadRequest() {
        if (adStatus == AdStatus.AdStatusLoading || adStatus == AdStatus.AdStatusPlaying) {
            return WindFilter.WindFilterBreak;
        }
        if (adStatus == AdStatus.AdStatusReady) {
            return WindFilter.WindFilterReadyLoadInterval;
        }
        boolean failedRecently = mFailed && System.currentTimeMillis() - mLastLoadMillis < LOAD_INTERVAL_MILLIS;
        return failedRecently ? WindFilter.WindFilterLoadInterval : WindFilter.WindFilterKeepGoing;
    }

    public boolean isReady() {
        return adStatus == AdStatus.AdStatusReady;
    }

    public List<ADStrategy> getStrategies() {
        return mStrategies;
    }

    /**
     * Loads the placement; {@code alreadyReady} reports a loaded ad as loaded again.
     */
    public void loadAd(boolean alreadyReady) {
        final String placementId = mRequest.getPlacementId();
        if (alreadyReady && adStatus == AdStatus.AdStatusReady) {
            mLoadListener.onVideoAdLoadSuccess(placementId);
            return;
        }
        adStatus = AdStatus.AdStatusLoading;
        mFailed = false;
        mLastLoadMillis = System.currentTimeMillis();
        mLoadListener.onVideoAdLoadStart(placementId);
        StrategyRequest.load(SDKConfig.sharedInstance().getStrategyUrl(), 1, placementId, mRequest.getUserId(),
                new StrategyRequestListener() {
                    @Override
                    public void onSuccess(List<ADStrategy> strategies, String error) {
                        mStrategies.clear();
                        mStrategies.addAll(strategies);
                        ADStrategy strategy = strategies.get(0);
                        String cls = mProxy.getAdapterClsName(strategy);
                        if (!SigmobRewardVideoAdAdapter.class.getName().equals(cls)) {
                            fail(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                        } else if (INITIALIZED_ADAPTERS.contains(cls)) {
                            adapterLoad(strategy);
                        } else {
                            mProxy.addLoadAdQueueWaitAdapterInitComplete(strategy, WindAdRequestController.this);
                            INITIALIZED_ADAPTERS.add(cls);
                            Object appId = strategy.getOptions().get("appid");
                            new SigmobRewardVideoAdAdapter().initializeSdk(WindAds.sharedAds().getContext(),
                                    appId == null ? null : String.valueOf(appId),
                                    new WindVideoAdBridge(strategy, mInitListener));
                        }
                    }

                    @Override
                    public void onErrorResponse(String placementID, int statusCode, Error error) {
                        fail("600103".equals(error.getMessage()) ? WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY
                                : WindAdError.ERROR_SIGMOB_NETWORK);
                    }
                });
    }

    /** Loads the ad through the strategy's (set-up) adapter. */
    public void adapterLoad(ADStrategy strategy) {
        mAdapter = new SigmobRewardVideoAdAdapter();
        mAdapter.loadAd(mRequest, new SigmobRewardVideoAdAdapter.LoadCallback() {
            @Override
            public void onLoaded(BaseAdUnit unit) {
                mUnit = unit;
                adStatus = AdStatus.AdStatusReady;
                mLoadListener.onVideoAdLoadSuccess(mRequest.getPlacementId());
                mLoadListener.onVideoAdPreLoadSuccess(mRequest.getPlacementId());
                mLoadListener.loadNextRequest();
            }

            @Override
            public void onFailed(String message) {
                fail(WindAdError.ERROR_SIGMOB_AD_LOAD_FAIL);
            }
        });
    }

    /** Loads again on resume when the shown ad was used up. */
    public void autoload() {
        if (adStatus != AdStatus.AdStatusReady && adStatus != AdStatus.AdStatusLoading) {
            loadAd(false);
        }
    }

    public void showAd(Activity activity) {
        final String placementId = mRequest.getPlacementId();
        if (adStatus != AdStatus.AdStatusReady || mAdapter == null) {
            mShowListener.onVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
            return;
        }
        adStatus = AdStatus.AdStatusPlaying;
        mAdapter.show(activity, mUnit, new SigmobRewardVideoAdAdapter.PlayCallback() {
            @Override
            public void onStart() {
                mShowListener.onVideoAdPlayStart(placementId);
            }

            @Override
            public void onClick() {
                mShowListener.onVideoAdClicked(placementId);
            }

            @Override
            public void onEnd() {
                mShowListener.onVideoAdPlayEnd(placementId);
                mShowListener.onVideoAdPlayComplete(placementId);
            }

            @Override
            public void onClose(boolean complete) {
                adStatus = AdStatus.AdStatusClose;
                mShowListener.onVideoAdClosed(new WindRewardInfo(WindRewardAdRequest.AD_TYPE_REWARD, placementId,
                        complete), placementId);
            }
        });
    }

    private void fail(WindAdError error) {
        adStatus = AdStatus.AdStatusNone;
        mFailed = true;
        mLoadListener.onVideoAdLoadFail(error, mRequest.getPlacementId());
        mLoadListener.onVideoAdPreLoadFail(mRequest.getPlacementId());
        mLoadListener.loadNextRequest();
    }
}
