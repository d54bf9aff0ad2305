/*
 * Process-wide entry point for rewarded video ads. It keeps one WindAdRequestController per
 * placement id and acts as that controller's load, show, proxy and adapter-init listener. A public
 * loadAd call is checked for a request, a placement id, consent and SDK init. loadInternal then
 * queues it behind a running load, creates a controller, or lets an existing controller's filter
 * decide whether to load. Controllers report back through the onVideoAd callbacks, which clear the
 * shared isLoading flag and re-post each event to the app listener on the main thread. Controllers
 * whose adapter is still initializing wait in a per-class map until that adapter's init callback
 * releases or drops them.
 */
package com.selmetix.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selmetix.sdk.base.common.SDKConfig;
import com.selmetix.sdk.base.common.track.TrackCategory;
import com.selmetix.sdk.base.common.track.TrackReporter;
import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.common.utils.ClientMetadata;
import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.sdk.base.models.AdStatus;
import com.selmetix.windad.Adapter.SigmobRewardVideoAdAdapter;
import com.selmetix.windad.LifecycleListener;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdLifecycleManager;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.WindConsentStatus;
import com.selmetix.windad.base.WindAdRequestController;
import com.selmetix.windad.base.WindVideoAdBridge;
import com.selmetix.windad.base.WindVideoAdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindRewardedVideoAd implements WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestProxy, WindAdRequestController.WindAdRequestShowLister, WindVideoAdBridge.WindVideoAdBridgeInitListener, LifecycleListener {
    /**
     * A controller is created on the first load for a placement id and reused afterwards, so
     * isReady and show only find placements that have been loaded at least once.
     */
    private final Map<String/* PlacementId*/, WindAdRequestController> mAppRequests;
    /**
     * Static but assigned in the constructor, so it exists only after sharedInstance has run;
     * every listener callback is posted through it to the main looper.
     */
    private static Handler mainHandler;
    private static WindRewardedVideoAd instance;
    private WindRewardedVideoAdListener listener;
    private String currentPlacementId;

    /**
     * Set only by onVideoAdLoadStart and cleared by the load-success, load-fail and close
     * callbacks; while it is set, loadInternal queues new requests instead of starting them.
     */
    private boolean isLoading = false;
    /**
     * First-in, first-out list of deferred requests: filled while a load is running or when a
     * controller's filter answers WindFilterBreak, and emptied one head at a time by
     * loadNextRequest.
     */
    private List<WindRewardAdRequest> pendingRequests = new ArrayList<WindRewardAdRequest>();

    /**
     * Controllers waiting for an adapter to finish initializing, keyed by the name from
     * getAdapterClsName; a key's entry is removed as soon as that adapter reports success or
     * failure.
     */
    private Map<String/* className*/, List<WindAdRequestController>> adapterInitTobeLoadControllers;
    /**
     * Counts load starts over the life of the singleton; nothing here resets or decrements it.
     */
    private int loadReadyCount;
    private Map<String, Long> lastLoadTimes;

    /**
     * Private, so sharedInstance is the only way to get an object; it registers for activity
     * lifecycle events only if the lifecycle manager already exists, and otherwise show registers
     * it later.
     */
    private WindRewardedVideoAd() {
        mAppRequests = new HashMap<String, WindAdRequestController>(1);
        adapterInitTobeLoadControllers = new HashMap<String, List<WindAdRequestController>>();
        mainHandler = new Handler(Looper.getMainLooper());

        if (WindAdLifecycleManager.getInstance() != null)
            WindAdLifecycleManager.getInstance().addLifecycleListener(this);
    }

    /**
     * platform and load_id are added only when non-empty, while sub_category is always put, even
     * when null.
     */
    private void trackEvent(String category, String placementId, String loadId, int adType, String subCategory, String platform) {
        Map<String, String> trackParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(platform)) {
            trackParams.put("platform", platform);
        }
        if (!TextUtils.isEmpty(loadId)) {
            trackParams.put("load_id", loadId);
        }
        trackParams.put("sub_category", subCategory);
        TrackReporter.getInstance().report(null, "7", adType, placementId, category, trackParams);
    }

    /**
     * Starts, defers or rejects one request. It returns true whenever the request was accepted
     * (started, queued or filtered out) and false only after a failure was reported through
     * onVideoAdLoadFail.
     */
    private boolean loadInternal(WindRewardAdRequest windRewardAdRequest) {

        // This check also covers queued requests, which re-enter here from loadNextRequest without
        // passing loadAd: loading is refused when consent is denied, or unknown while the SDK
        // config marks a GDPR region.
        if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region())) {

            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, windRewardAdRequest.getPlacementId());
            return false;
        }

        // another load is in progress: queue the request until it finishes
        if (isLoading) {
            pendingRequests.add(windRewardAdRequest);
            return true;
        }

        WindAdError error;
        try {
            WindAdRequestController appRequest = this.mAppRequests.get(windRewardAdRequest.getPlacementId());
            // For the first request on a placement, a new controller receives this object for four
            // of its constructor parameters and loads without going through the filter.
            if (appRequest == null) {

                appRequest = new WindAdRequestController(windRewardAdRequest, this, this, this, this);
                this.mAppRequests.put(windRewardAdRequest.getPlacementId(), appRequest);
            } else {
                // For a known placement the controller's filter decides. KeepGoing falls out of
                // the switch to a normal load, LoadInterval drops the request, ReadyLoadInterval
                // loads with true, Break queues it, and any other value drops it; every case
                // returns true.
                WindAdRequestController.WindFilter ret = appRequest.judgeWhetherExcuteLoadRequest();

                switch (ret) {
                    case WindFilterKeepGoing:
                        SigmobLog.i("WindFilterKeepGoing");
                        break;
                    case WindFilterLoadInterval:
                        SigmobLog.i("WindFilterLoadInterval");
                        return true;
                    case WindFilterReadyLoadInterval:
                        SigmobLog.i("WindFilterReadyLoadInterval");

                        appRequest.loadAd(true);
                        return true;
                    case WindFilterBreak:
                        pendingRequests.add(windRewardAdRequest);
                        return true;
                    default:
                        return true;
                }
            }

            // Reached for a new controller or after a WindFilterKeepGoing answer.
            appRequest.loadAd(false);
            return true;
        } catch (Throwable t) {
            trackEvent(TrackCategory.REQUEST.getValue(), windRewardAdRequest.getPlacementId(), null, windRewardAdRequest.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            t.printStackTrace();
            error = WindAdError.ERROR_INVALID_ADSLOT_ID;
        }
        onVideoAdLoadFail(error, windRewardAdRequest.getPlacementId());
        return false;
    }

    /**
     * Lazily creates the singleton under the class lock; later calls return the same instance.
     */
    public static WindRewardedVideoAd sharedInstance() {
        if (instance == null) {
            synchronized (WindRewardedVideoAd.class) {
                if (instance == null) {
                    instance = new WindRewardedVideoAd();
                }
            }
        }
        return instance;
    }


    @Override
    public void adapterDidInitFailVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {

        String clsName = getAdapterClsName(strategy);

        adapterInitTobeLoadControllers.remove(clsName);
        SigmobLog.i("adapterDidInitFailVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");


    }

    @Override
    public void adapterDidInitSuccessVideoAdWithStrategy(ADStrategy strategy) {

        String clsName = getAdapterClsName(strategy);
        List<WindAdRequestController> controllerList = adapterInitTobeLoadControllers.get(clsName);
        if (controllerList == null) {
            return;
        }

        adapterInitTobeLoadControllers.remove(clsName);


        for (WindAdRequestController request : controllerList) {

            List<ADStrategy> strategies = request.getStrategies();
            for (ADStrategy as : strategies) {
                // Compares the strategies' raw adapter class values, not getAdapterClsName
                // results, and TextUtils.equals treats two nulls as equal; the break limits each
                // controller to one adapterLoad call.
                if (TextUtils.equals(as.getAdapterClass(), strategy.getAdapterClass())) {
                    request.adapterLoad(as);
                    break;
                }
            }
        }
        SigmobLog.i("adapterDidInitSuccessVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "]");
    }


    @Override
    public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategy, WindAdRequestController controller) {
        String adapterClassName = getAdapterClsName(strategy);

        List<WindAdRequestController> strategieList = adapterInitTobeLoadControllers.get(adapterClassName);

        if (strategieList == null) {

            strategieList = new ArrayList<WindAdRequestController>();
        }

        strategieList.add(controller);

        adapterInitTobeLoadControllers.put(adapterClassName, strategieList);


    }

    /**
     * Runs on every activity resume and asks only controllers in AdStatusReady to autoload;
     * controllers in any other status are left alone.
     */
    public void autoLoadAd() {
        for (String key : mAppRequests.keySet()) {
            WindAdRequestController placementAdRequest = mAppRequests.get(key);
            if (placementAdRequest.adStatus == AdStatus.AdStatusReady) {
                placementAdRequest.autoload();
            }
        }
    }

    @Override
    public String getAdapterClsName(ADStrategy strategy) {

        String strategyAdapterClass = strategy.getAdapterClass();
        if (TextUtils.isEmpty(strategyAdapterClass) == false) {
            try {
                Class.forName(strategyAdapterClass);
                return strategyAdapterClass;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        String adapterClsName;
        // The switch compares the name case-sensitively, and any name without a case yields null;
        // a null name would throw from the string switch.
        switch (strategy.getName()) {
            case "sigmob":
                adapterClsName = SigmobRewardVideoAdAdapter.class.getName();
                break;
            case "admob":
                adapterClsName = "com.sigmob.Admob.GoogleAdmobRewardVideoAdapter";
                break;
            case "facebookaudiencenetwork":
                adapterClsName = "com.sigmob.Facebookaudiencenetwork.FacebookRewardVideoAdapter";
                break;
            case "vungle":
                adapterClsName = "com.sigmob.Vungle.VungleRewardVideoAdapter";
                break;
            case "ironsource":
                adapterClsName = "com.sigmob.Ironsource.IronsourceRewardVideoAdapter";
                break;
            case "applovin":
                adapterClsName = "com.sigmob.AppLovin.AppLovinRewardVideoAdapter";
                break;
            case "unityads":
                adapterClsName = "com.sigmob.UnityAds.UnityAdsRewardVideoAdapter";
                break;
            case "mintegral":
                adapterClsName = "com.sigmob.Mintegral.MintegralRewardVideoAdapter";
                break;
            default:
                adapterClsName = null;
        }
        return adapterClsName;


    }


    @Override
    public int getLoadReadyCount() {
        return loadReadyCount;
    }

    /**
     * False for a placement that has never been loaded, because no controller exists yet;
     * otherwise the controller decides.
     */
    public boolean isReady(String placementId) {
        WindAdRequestController windAdRequestController = mAppRequests.get(placementId);

        if (windAdRequestController != null) {

            return windAdRequestController.isReady();
        }
        return false;
    }

    /**
     * Converts the legacy request type and delegates to the WindRewardAdRequest overload, where
     * all validation happens.
     */
    @Deprecated
    public boolean loadAd(WindAdRequest windAdRequest) {
        return loadAd(WindRewardAdRequest.getWindVideoAdRequest(windAdRequest));
    }

    /**
     * Same conversion as the other legacy overload.
     */
    @Deprecated
    public boolean loadAd(WindVideoAdRequest windVideoAdRequest) {
        return loadAd(WindRewardAdRequest.getWindVideoAdRequest(windVideoAdRequest));
    }


    /**
     * Public load entry that validates the request and returns loadInternal's result. Every
     * rejection here is also reported through onVideoAdLoadFail before false is returned.
     */
    public boolean loadAd(WindRewardAdRequest windRewardAdRequest) {

        WindAdError windAdError = null;

        String strPlacementId = null;
        try {

            // A null request or an empty placement id leaves this if chain without returning, and
            // the error is reported at the end with a null placement id.
            if (windRewardAdRequest == null) {
                SigmobLog.e("WindVideoAdRequest can't is null");
                windAdError = WindAdError.ERROR_SIGMOB_REQUEST;
            } else if (TextUtils.isEmpty(windRewardAdRequest.getPlacementId())) {

                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                windAdError = WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY;
            } else {

                strPlacementId = windRewardAdRequest.getPlacementId();

                if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region())) {
                    SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
                    windAdError = WindAdError.ERROR_SIGMOB_GDPR_DENIED;
                } else {

                    // Loading before the SDK is initialized is refused with ERROR_SIGMOB_NOT_INIT.
                    if (!WindAds.isInited) {

                        SigmobLog.e("WindAds not initialize");

                        windAdError = WindAdError.ERROR_SIGMOB_NOT_INIT;
                    } else {
                        // The load action is recorded only after all checks have passed.
                        ClientMetadata.getInstance().recordAction("load");

                        return loadInternal(windRewardAdRequest);
                    }
                }


                // Consent and init failures land here and are reported with the real placement id.
                onVideoAdLoadFail(windAdError, strPlacementId);
                return false;
            }
        } catch (Throwable t) {
            trackEvent(TrackCategory.REQUEST.getValue(), windRewardAdRequest.getPlacementId(), null, windRewardAdRequest.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            t.printStackTrace();
            onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, strPlacementId);
            return false;
        }

        onVideoAdLoadFail(windAdError, null);
        return false;
    }

    @Override
    public void loadNextRequest() {
        if (isLoading == false && pendingRequests.size() > 0) {
            WindRewardAdRequest windRewardAdRequest = pendingRequests.get(0);
            pendingRequests.remove(0);
            loadInternal(windRewardAdRequest);
        }
    }


    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        autoLoadAd();
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onVideoAdClicked(final String windPlacementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (WindRewardedVideoAd.this.listener != null) {
                    SigmobLog.i("onVideoAdClicked |" + windPlacementId);
                    WindRewardedVideoAd.this.listener.onVideoAdClicked(windPlacementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdClosed(final WindRewardInfo windRewardInfo, final String placementId) {
        // isLoading is cleared at once on the calling thread, before the listener hears about the
        // close.
        isLoading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (WindRewardedVideoAd.this.listener != null) {
                    SigmobLog.i("onVideoAdClosed " + windRewardInfo.toString() + "|" + placementId);
                    WindRewardedVideoAd.this.listener.onVideoAdClosed(windRewardInfo, placementId);
                }
            }
        });

    }

    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {
        // Clearing isLoading lets the next loadInternal start instead of queueing. This class also
        // calls this method for its own validation failures, so the listener can receive a load
        // error with a null placement id.
        isLoading = false;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (WindRewardedVideoAd.this.listener != null) {
                    SigmobLog.i("onVideoAdLoadFail " + error + "|" + placementId);
                    WindRewardedVideoAd.this.listener.onVideoAdLoadError(error, placementId);

                }
            }
        });

    }


    @Override
    public void onVideoAdLoadStart(String placementId) {
        // The only place isLoading becomes true, and each start also bumps loadReadyCount.
        isLoading = true;
        loadReadyCount++;

    }

    @Override
    public void onVideoAdLoadSuccess(final String placementId) {
        // isLoading is cleared before posting, and the log line below runs on the calling thread,
        // so it can appear before the listener is called.
        isLoading = false;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (WindRewardedVideoAd.this.listener != null) {
                    SigmobLog.i("onVideoAdLoadSuccess |" + placementId);
                    WindRewardedVideoAd.this.listener.onVideoAdLoadSuccess(placementId);
                }
            }
        });
        SigmobLog.i("notify VideoAd Load Success");
    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {

    }

    @Override
    public void onVideoAdPlayEnd(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (WindRewardedVideoAd.this.listener != null) {
                    SigmobLog.i("onVideoAdPlayEnd |" + placementId);
                    WindRewardedVideoAd.this.listener.onVideoAdPlayEnd(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPlayError(final WindAdError error, final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (WindRewardedVideoAd.this.listener != null) {
                    SigmobLog.i("onVideoAdPlayError " + error + "|" + placementId);
                    WindRewardedVideoAd.this.listener.onVideoAdPlayError(error, placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPlayStart(final String placementId) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (WindRewardedVideoAd.this.listener != null) {
                    SigmobLog.i("onVideoAdPlayStart |" + placementId);
                    WindRewardedVideoAd.this.listener.onVideoAdPlayStart(placementId);
                }
            }
        });

        SigmobLog.i("notify VideoAd Play Start");
    }

    @Override
    public void onVideoAdPreLoadFail(final String placementId) {
        // Preload results leave isLoading unchanged, unlike the load success and failure
        // callbacks.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (WindRewardedVideoAd.this.listener != null) {
                    SigmobLog.i("onVideoAdPreLoadFail  " + placementId);
                    WindRewardedVideoAd.this.listener.onVideoAdPreLoadFail(placementId);
                }
            }
        });
        SigmobLog.i("notify VideoAd Pre Load fail");
    }

    @Override
    public void onVideoAdPreLoadSuccess(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (WindRewardedVideoAd.this.listener != null) {
                    SigmobLog.i("onVideoAdPreLoadSuccess |" + placementId);
                    WindRewardedVideoAd.this.listener.onVideoAdPreLoadSuccess(placementId);
                }
            }
        });
    }


    /**
     * Only one listener is held; each call replaces the previous one, and null silences every
     * callback.
     */
    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Deprecated
    public boolean show(Activity activity, WindAdRequest request) {
        return show(activity, WindRewardAdRequest.getWindVideoAdRequest(request));
    }

    @Deprecated
    public boolean show(Activity activity, WindVideoAdRequest request) {
        return show(activity, WindRewardAdRequest.getWindVideoAdRequest(request));
    }

    /**
     * Public show entry that returns true once the placement's controller has been asked to show,
     * whatever that controller then does; every other path reports onVideoAdPlayError and returns
     * false.
     */
    public boolean show(Activity activity, WindRewardAdRequest request) {

        // This default is also the error for an uninitialized SDK, because that branch sets none
        // of its own.
        WindAdError error = WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL;

        String strPlacementId = null;
        if (request == null) {
            SigmobLog.e("windAdRequest is null");
            onVideoAdPlayError(error, null);
            return false;

        }

        {
            strPlacementId = request.getPlacementId();

            if (TextUtils.isEmpty(strPlacementId)) {

                SigmobLog.e("PlacementId with WindAdRequest can't is null");

                error = WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY;

            } else if (!WindAds.isInited) {

                SigmobLog.e("WindAds not initialize");
            } else {
                // If the lifecycle manager does not exist yet, it is created here from the
                // activity's application and this object registers with it, so resume-driven
                // auto-loading starts from this point.
                if (WindAdLifecycleManager.getInstance() == null) {
                    WindAdLifecycleManager.initalize(activity.getApplication());
                    WindAdLifecycleManager.getInstance().addLifecycleListener(this);
                }


                // A controller exists only after a load for this id, so showing a placement that
                // was never loaded fails with ERROR_SIGMOB_NOT_READY; readiness itself is not
                // checked here.
                WindAdRequestController windAdRequestController = mAppRequests.get(strPlacementId);
                if (windAdRequestController != null) {

                    windAdRequestController.showAd(activity);
                    return true;

                } else {
                    SigmobLog.e("can't find  controller object");
                    error = WindAdError.ERROR_SIGMOB_NOT_READY;
                }

            }
        }

        onVideoAdPlayError(error, strPlacementId);
        return false;
    }


}
