/*
 * Shows one splash ad for a placement. The constructor checks the request, the activity, SDK init
 * state, GDPR consent and the placement id, then requests strategies from the strategy server. On
 * success the strategies are tried in order, and the first one whose adapter can be built is asked
 * to show the ad. Later ad events arrive through the bridge listener methods at the end, which
 * report a point and forward to the WindSplashADListener. Failures found after the constructor are
 * posted to the main looper before reaching the listener, while constructor failures call it at
 * once.
 */
package com.selmetix.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.selmetix.sdk.base.network.StrategyRequest;
import com.selmetix.sdk.base.network.StrategyRequestListener;
import com.selmetix.sdk.base.common.SDKConfig;
import com.selmetix.sdk.base.common.point.PointReporter;
import com.selmetix.sdk.base.common.point.PointCategory;
import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.windad.Adapter.SigmobSplashAdAdapter;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdLifecycleManager;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.WindConsentStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class WindSplashAD implements WindSplashAdBridge.WindSplashAdBridgeListener {
    private WindSplashAdRequest request;
    private WindSplashADListener adListener;
    private List<ADStrategy> strategies;
    /**
     * Adapters already built, keyed by adapter class name, so a strategy whose class was built
     * before reuses that instance.
     */
    private Map<String, WindSplashAdAdapter> adapters;
    /**
     * One random UUID per placement id, made in the constructor and sent as load_id in load
     * reports.
     */
    private Map<String, String> loadIds;
    /**
     * Bound to the main looper so that failure callbacks posted from the strategy callback or the
     * show path run on the UI thread.
     */
    private Handler mainHandler;
    private int requestCount;

    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest adRequest, WindSplashADListener adListener) {
        String placementId = null;
        WindAdError error = WindAdError.ERROR_SIGMOB_REQUEST;
        // Each check below returns early and leaves every field null; placementId is still null
        // here, so a null request is reported with a null id.
        if (adRequest == null) {
            SigmobLog.e("WindAdRequest is null");
            if (adListener == null)
                return;
            adListener.onSplashAdFailToPresent(error, placementId);
            return;
        }
        placementId = adRequest.getPlacementId();

        if (activity == null) {
            SigmobLog.e("activity is null");
            if (adListener == null)
                return;
            adListener.onSplashAdFailToPresent(error, placementId);
            return;
        }

        if (!WindAds.isInited) {
            SigmobLog.e("WindAds not initialize");
            if (adListener == null)
                return;
            adListener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
            return;
        }
        // The ad is blocked when consent is DENIED, or when it is UNKNOW and the SDK config says
        // the user is in a GDPR region.
        if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region())) {
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            if (adListener != null) {
                adListener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_GDPR_DENIED, placementId);
            }
            return;
        }

        // The lifecycle manager is created lazily from the activity's Application the first time a
        // splash ad passes the earlier checks.
        if (WindAdLifecycleManager.getInstance() == null) {
            WindAdLifecycleManager.initalize(activity.getApplication());
        }

        if (TextUtils.isEmpty(placementId)) {
            SigmobLog.e("placementId with WindAdRequest is empty");
            if (adListener == null)
                return;
            adListener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, placementId);
            return;
        }


        // Fields are set only once every check has passed, because fetchStrategies and the adapter
        // callbacks read them.
        this.adListener = adListener;
        this.strategies = new ArrayList<>();
        this.adapters = new HashMap<>();
        this.request = adRequest;
        this.loadIds = new HashMap<>();
        loadIds.put(placementId, UUID.randomUUID().toString());
        mainHandler = new Handler(Looper.getMainLooper());

        // The 2 is the count sent with the strategy request; the ad itself is later shown with the
        // request's fetch delay as its count.
        fetchStrategies(activity, container, adRequest, 2);
    }

    /**
     * Returns a cached adapter for the class name, or loads the class by reflection, builds it and
     * caches it. It returns null when the class's direct superclass is not WindSplashAdAdapter, so
     * a deeper subclass is refused. Load and instantiation exceptions propagate to
     * showWithStrategies.
     */
    private WindSplashAdAdapter initAdapter(ADStrategy strategy, String adapterClassName) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        WindSplashAdAdapter adAdapter = adapters.get(adapterClassName);
        if (adAdapter != null) {
            //已经实例化过
            SigmobLog.d("find already initialize Adapter: " + strategy.getName());
            return adAdapter;
        }
        Class cls = Class.forName(adapterClassName);
        if (cls.getSuperclass() == WindSplashAdAdapter.class) {
            // The bridge gets the strategy, the request, the options and this object as listener
            // before the adapter is made, so the adapter's callbacks reach the adapterDid methods
            // below.
            WindSplashAdBridge adBridge = WindSplashAdBridge.Bridge();
            adBridge.setStrategy(strategy);
            adBridge.setRequest(this.request);
            adBridge.setAdBridgeListener(this);
            adBridge.initOptions(strategy.getOptions());
            adAdapter = (WindSplashAdAdapter) cls.newInstance();

            adAdapter.initWithWAdConnector(adBridge);

            String appid = null;
            String appkey = null;

            // appid and appkey stay null when the options map or the key is absent; a non-String
            // value throws a ClassCastException that the caller catches.
            if (strategy.getOptions() != null) {
                if (strategy.getOptions().containsKey("appid")) {
                    appid = (String) strategy.getOptions().get("appid");
                }
                if (strategy.getOptions().containsKey("appkey")) {
                    appkey = (String) strategy.getOptions().get("appkey");
                }
            }
            adAdapter.initializeSdk(WindAds.sharedAds().getContext(), appid, appkey);
            // The adapter is cached only after initializeSdk returns, so an adapter whose setup
            // throws is built again for the next strategy that needs it.
            adapters.put(adapterClassName, adAdapter);
            SigmobLog.i("initializeChannelAdapter: " + strategy.getName() + " cls: " + adapterClassName + "success");
            return adAdapter;
        }
        SigmobLog.e("initializeChannelAdapter: " + strategy.getName() + " cls: " + adapterClassName + " failed!");
        return null;
    }

    // the vlist value is always reported empty
    private String getVlist() {
        return null;
    }


    /**
     * Only the name "sigmob" maps to an adapter class; any other name yields null.
     */
    private String getAdapterClassName(ADStrategy strategy) {
        switch (strategy.getName()) {
            case "sigmob":
                return SigmobSplashAdAdapter.class.getName();
            default:
                return null;
        }
    }

    /**
     * The fetched strategies are appended to the shared list, then tried in order until one
     * adapter's show call returns without throwing. For example, with strategies [sigmob], the
     * Sigmob adapter is built and shown, and the loop ends.
     */
    private void showWithStrategies(Activity activity, ViewGroup container, int count, WindSplashAdRequest request, List<ADStrategy> strategyList) {
        strategies.addAll(strategyList);
        String adapterClassName;
        boolean shown = false;
        for (ADStrategy strategy : strategies) {
            adapterClassName = getAdapterClassName(strategy);
            try {

                if (TextUtils.isEmpty(adapterClassName)) {
                    SigmobLog.d(strategy.getName() + " can't get class String");
                    //预框架失败上报
                    reportLoadEvent(PointCategory.LOAD.getValue(), request.getPlacementId(), loadIds.get(request.getPlacementId()), WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.toString(), strategy.getName());
                    // An unmapped strategy name is reported and ends the loop, so strategies after
                    // it are not tried.
                    break;
                }
                WindSplashAdAdapter adAdapter = initAdapter(strategy, adapterClassName);
                if (adAdapter == null)
                    continue;

                //初始化广告位自定义参数
                Map options = request.getOptions();
                if (options == null) {
                    options = new HashMap<String, String>();
                    request.setOptions(options);
                }
                // A copy of the request options gets the title, description and auto-hide flag,
                // then replaces the request's options before show, so the adapter reads them from
                // the request.
                Map map = new HashMap<String, String>(options);
                //push自定义标题，描述等信息到各个渠道sdk中
                if (!TextUtils.isEmpty(request.getAppTitle())) {
                    map.put("APP_TITLE", request.getAppTitle());
                }
                if (!TextUtils.isEmpty(request.getAppDesc())) {
                    map.put("APP_DESC", request.getAppDesc());
                }

                if (request.isDisableAutoHideAd()) {
                    map.put("SPLASH_DISABLE_AD_HIDE", true);
                }

                request.setOptions(map);

                adAdapter.show(activity, container, count, request);
                // This only means show returned without throwing; a later load failure comes back
                // through adapterDidFailToLoadSplashAdWithStrategy.
                shown = true;
                break;
            } catch (Throwable e) {
                e.printStackTrace();
                // The next strategy is tried; the failure is notified once, below, when none showed.
            }
        }

        //处理strategries全部adapter 都未找到的情况
        if (!shown) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER, WindSplashAD.this.request.getPlacementId());
                    }
                }
            });
        }
    }


    /**
     * Counts the request and reports a REQUEST point, then loads strategies asynchronously; the
     * listener below either shows the ad with the result or maps the error and notifies failure.
     */
    private void fetchStrategies(final Activity activity, final ViewGroup container, final WindSplashAdRequest request, final int count) {
        this.requestCount++;
        PointReporter.getInstance().report(null, "2", 2, request.getPlacementId(), PointCategory.REQUEST.getValue(), null);
        StrategyRequest.load(SDKConfig.sharedInstance().getStrategyUrl(), count, request.getPlacementId(), request.getUserId(), new StrategyRequestListener() {
            @Override
            public void onSuccess(List<ADStrategy> strategies, String error) {
                PointReporter.getInstance().report(null, "2", 2, request.getPlacementId(), PointCategory.RESPOND.getValue(), new HashMap() {{
                    put("vlist", getVlist());
                }});

                showWithStrategies(activity, container, request.getFetchDelay(), request, strategies);
            }

            @Override
            public void onErrorResponse(String placementID, int statusCode, final Error error) {
                SigmobLog.e(error.getMessage());
                WindAdError errorCode = null;
                // Error messages map to codes: "600100" gives ERROR_SIGMOB_NETWORK and "600103"
                // gives ERROR_SIGMOB_STRATEGY_EMPTY. Any other text is looked up as a WindAdError
                // constant name, falling back to ERROR_SIGMOB_STRATEGY_EMPTY when valueOf throws.
                if (error.getMessage().equals("600100")) {
                    errorCode = WindAdError.ERROR_SIGMOB_NETWORK;
                } else if (error.getMessage().equals("600103")) {
                    errorCode = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                } else {
                    try {
                        errorCode = WindAdError.valueOf(error.getMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        errorCode = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                    }
                }
                // The load report looks up the load id with the placement id from the callback,
                // while the failure below uses the one from this object's request.
                reportLoadEvent(PointCategory.REQUEST.getValue(), placementID, loadIds.get(placementID), error.getMessage(), null);

                PointReporter.getInstance().report(null, "2", 2, request.getPlacementId(), PointCategory.RESPOND.getValue(), new HashMap() {{
                    put("vlist", getVlist());
                    put("error_message", error.getMessage());

                }});

                notifyFailure(errorCode, WindSplashAD.this.request.getPlacementId());
            }
        });
    }

    /**
     * Posting keeps the listener call on the main thread whichever thread the strategy callback
     * ran on; a null listener drops the failure.
     */
    private void notifyFailure(final WindAdError error, final String placementId) {
        SigmobLog.d("onSplashError: " + error + " :placementId: " + placementId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onSplashAdFailToPresent(error, placementId);
                }
            }
        });
    }

    /**
     * platform and load_id are added only when non-empty, while sub_category is always put, even
     * when null.
     */
    private void reportLoadEvent(String eventName, String placementId, String load_id, String subCategory, String platForm) {
        PointReporter.getInstance().report(null, "7", 2, placementId, eventName, new HashMap<String, String>() {{
            if (!TextUtils.isEmpty(platForm)) {
                put("platform", platForm);
            }
            if (!TextUtils.isEmpty(load_id)) {
                put("load_id", load_id);
            }
            put("sub_category", subCategory);
        }});
    }

    //实现各个渠道返回来的方法
    @Override
    public void adapterDidAdClickWithStrategy(ADStrategy strategy) {
        // Adapter callbacks report a point with the placement id, then call the listener directly
        // without posting to mainHandler, unlike notifyFailure.
        PointReporter.getInstance().report(null, "6", 2, request.getPlacementId(), PointCategory.CLICK.getValue(), null);
        adListener.onSplashAdClicked();
    }

    @Override
    public void adapterDidCloseSplashAdWithStrategy(ADStrategy strategy) {
        PointReporter.getInstance().report(null, "6", 2, request.getPlacementId(), PointCategory.CLOSE.getValue(), null);
        adListener.onSplashClosed();
    }

    @Override
    public void adapterDidFailToLoadSplashAdWithStrategy(ADStrategy strategy, WindAdError error) {
        // Forwarded with no point report, unlike the click, close and start callbacks.
        adListener.onSplashAdFailToPresent(error, request.getPlacementId());

        SigmobLog.d("adapterDidFailToLoadSplashAdWithStrategy() called with: strategy = [" + strategy + "], error = [" + error + "]");
    }

    /**
     * Setup, receive and setup-failure events are accepted but produce no report or listener call.
     */
    @Override
    public void adapterDidFailToSetupSplashAdWithStrategy(ADStrategy strategy, WindAdError error) {
    }

    @Override
    public void adapterDidReceiveSplashAdWithStrategy(ADStrategy strategy) {
    }

    @Override
    public void adapterDidSetupSplashAdWithStrategy(ADStrategy strategy) {
    }

    @Override
    public void adapterDidStartPlayingSplashAdWithStrategy(ADStrategy strategy) {
        // A START point and onSplashAdSuccessPresentScreen mark the ad as displayed.
        PointReporter.getInstance().report(null, "6", 2, request.getPlacementId(), PointCategory.START.getValue(), null);
        adListener.onSplashAdSuccessPresentScreen();
    }
}
