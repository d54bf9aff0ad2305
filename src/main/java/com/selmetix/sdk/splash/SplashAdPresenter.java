/*
 * Drives one splash ad from request to close inside an Activity. The constructor may first build
 * an app-branded overlay, then requestAd either shows a cached unit at once or asks AdRequester
 * for a new one, with a timeout posted on the main handler. Callbacks from the request
 * (AdLifecycleCallback) and from the renderer and view (SplashLoadListener) move adStatus from
 * None through Loading, Ready and Playing, or to Click or Close, and each acts only in the states
 * it checks. Once the ad is visible, a per-second countdown runs on mainHandler. The failure and
 * close paths go through dismissWithError or release, which cancel pending posts, hide the ad and
 * notify SdkRuntime; after a normal close a second request fetches a unit for AdCache.
 */
package com.selmetix.sdk.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetix.sdk.base.request.AdLifecycleCallback;
import com.selmetix.sdk.base.request.AdRequester;
import com.selmetix.sdk.base.common.SDKConfig;
import com.selmetix.sdk.base.common.SdkRuntime;
import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.common.report.EventReporter;
import com.selmetix.sdk.base.common.report.EventType;
import com.selmetix.sdk.base.common.utils.AdCache;
import com.selmetix.sdk.base.common.utils.ClientMetadata;
import com.selmetix.sdk.base.common.utils.DimensionUtils;
import com.selmetix.sdk.base.models.AdStatus;
import com.selmetix.sdk.base.models.BaseAdUnit;
import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.models.SigmobError;
import com.selmetix.sdk.rewardVideoAd.RequestScene;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as the callback passed to AdRequester.request and as the listener handed to the
 * SplashRenderer built in the constructor, so network and rendering events update the same fields.
 */
public final class SplashAdPresenter implements AdLifecycleCallback, SplashLoadListener {

    private final Context context;
    /**
     * Created anew by showSplashAd for each shown unit and set to null by release, after which
     * countdownRunnable stops rescheduling itself.
     */
    private SplashAdView splashAdView;


    /**
     * Gates the callbacks: onAdResponded shows a unit only in Loading and only preloads in Close,
     * and onAdPlayRequested caches in Close and presents only in Loading.
     */
    private AdStatus adStatus;

    /**
     * Unit being shown, taken either from AdCache or from the latest response; release,
     * onPlaybackStarted and reportError read it.
     */
    private BaseAdUnit adUnit;

    private SplashRenderer splashRenderer;

    /**
     * Carries both the load timeout and the countdown, so removeCallbacksAndMessages(null) cancels
     * both at once; it is set to null after a timeout or a dismissal.
     */
    private Handler mainHandler;
    /**
     * Parent of the ad view: the overlay's inner layout when an app title is given, otherwise the
     * supplied container or, if that is null, the decor view; its system UI flags are switched
     * while the ad shows.
     */
    private ViewGroup container;

    /**
     * Its options map supplies the title, description and hide settings, and gets
     * request_scene_type written into it before each network request.
     */
    private final LoadAdRequest loadRequest;

    private SplashListener listener;

    /**
     * It is true, only during the life of SplashAd, we will hide the navigation bar and status bar
     */
    private boolean uiFlagsChanged;

    /**
     * Decor view's system UI visibility, captured just before the bars are hidden; release and
     * onAdClicked put it back.
     */
    private int originalUiVisibility;

    /**
     * Snapshot of the window flags, used only to test for translucent navigation.
     */
    private int windowFlags;

    /**
     * Full-window layer added to the decor view by buildLayout; it stays INVISIBLE until
     * onAdVisible, and the failure and close paths set it to GONE.
     */
    private RelativeLayout overlayLayout;

    /**
     * Holds the view that shows the APP_TITLE text, created in addAppTitle.
     */
    private TextView appDescView;

    /**
     * Holds the view that shows the APP_DESC text, created in addAppDesc.
     */
    private TextView appTitleView;

    private ImageView appIconView;

    /**
     * Seconds left on the countdown: seeded from the displayer in onAdPlayRequested, possibly
     * lowered in onAdVisible, and decremented by countdownRunnable.
     */
    private int remainingSeconds;

    /**
     * @param timeoutSeconds  广告请求超时时间
     */
    SplashAdPresenter(Activity activity, ViewGroup adViewContainer,
                      LoadAdRequest splashLoadRequest, int timeoutSeconds,
                      SplashListener listener) {
        // Insets are read only on API 23 and above, and stored only when the decor view already
        // has them.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (rootWindowInsets != null) {
                ClientMetadata.getInstance().setWindowInsets(rootWindowInsets);
            }
        }
        context = activity;
        adStatus = AdStatus.AdStatusNone;
        mainHandler = new Handler(Looper.getMainLooper());
        loadRequest = splashLoadRequest;
        container = adViewContainer;
        this.listener = listener;
        // The renderer must exist before requestAd runs, because the cached-unit path calls it
        // synchronously.
        splashRenderer = new SplashRenderer(this);

        // With a non-empty APP_TITLE, the overlay is built and its inner layout replaces the
        // supplied container. Otherwise a null container falls back to the decor view, so the ad
        // covers the whole window.
        if (!TextUtils.isEmpty(getAppTitle())) {
            buildLayout(activity);
        } else if (container == null) {
            container = (ViewGroup) activity.getWindow().getDecorView();
        }
        // Passing false lets a cached unit be used and arms the load timeout.
        requestAd(timeoutSeconds, false);
    }

    /**
     * 获取logo
     */
    private Drawable loadAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * 构建SDK布局
     */
    private void buildLayout(Activity activity) {
        // The overlay is attached to the decor view right away but kept INVISIBLE, so nothing
        // appears before the ad is visible.
        overlayLayout = new RelativeLayout(activity);
        overlayLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        contentView.addView(overlayLayout, lp);
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setId(ClientMetadata.generateViewId());

        container = new RelativeLayout(activity);
        container.setId(ClientMetadata.generateViewId());
        RelativeLayout.LayoutParams adContainerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The ad area runs from the top down to the bottom bar, which is 100 dp tall and aligned
        // to the parent bottom, so the ad sits above the branding.
        adContainerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adContainerLp.addRule(RelativeLayout.ABOVE, contentLayout.getId());
        contentLayout.setBackgroundColor(Color.WHITE);

        // choose layout mode
        if (!TextUtils.isEmpty(getAppTitle()) || !TextUtils.isEmpty(getAppDesc())) {
            // Title and description both set gives LAYOUT_HORIZONTAL_FULL; exactly one set gives
            // LAYOUT_VERTICAL; neither gives LAYOUT_ICON_CENTER. Since the constructor calls
            // buildLayout only with a title, from there the result is horizontal (title plus
            // description) or vertical (title only).
            layoutMode = LAYOUT_HORIZONTAL_FULL;
            if (TextUtils.isEmpty(getAppTitle()) || TextUtils.isEmpty(getAppDesc())) {
                layoutMode = LAYOUT_VERTICAL;
            }
        } else {
            layoutMode = LAYOUT_ICON_CENTER;
        }

        RelativeLayout contentContainer = new RelativeLayout(context);
        // The icon is added first, because the text container's layout rules anchor to
        // appIconView's id.
        addAppIcon(contentContainer, layoutMode);
        RelativeLayout textContainer = new RelativeLayout(context);
        addAppTitle(textContainer, getAppTitle());
        addAppDesc(textContainer, getAppDesc());
        RelativeLayout.LayoutParams textContainerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams contentLp = null;
        // In the vertical and icon-center modes the text sits 10 dp-padded below the icon; in
        // horizontal mode the row is 55 dp tall and the text sits 10 dp to the right of the icon.
        if (layoutMode != LAYOUT_HORIZONTAL_FULL) {
            contentLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textContainerLp.bottomMargin = DimensionUtils.dipsToPixels(10, context);
            textContainerLp.addRule(RelativeLayout.BELOW, appIconView.getId());
        } else {
            contentLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtils.dipsToIntPixels(55, context));
            textContainerLp.leftMargin = DimensionUtils.dipsToPixels(10, context);
            textContainerLp.addRule(RelativeLayout.RIGHT_OF, appIconView.getId());
        }
        contentContainer.addView(textContainer, textContainerLp);

        RelativeLayout.LayoutParams bottomContainerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dipsToIntPixels(100, context));
        bottomContainerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The icon and text group is centered inside the white bottom bar.
        contentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(contentContainer, contentLp);
        // The ad container and the bar share the overlay, with the ad container's ABOVE rule tied
        // to the bar's id.
        overlayLayout.addView(container, adContainerLp);
        overlayLayout.addView(contentLayout, bottomContainerLp);
    }

    /**
     * Stays 0 (LAYOUT_ICON_CENTER) unless buildLayout runs, and showSplashAd shows the app logo
     * only when it is some other mode.
     */
    private int layoutMode;

    /**
     * 只显示icon布局模式
     */
    private final static int LAYOUT_ICON_CENTER = 0;
    /**
     * icon与文字纵向布局模式
     */
    private final static int LAYOUT_VERTICAL = 1;
    /**
     * 显示icon和(标题和副标题) 横向布局模式
     */
    private final static int LAYOUT_HORIZONTAL_FULL = 2;

    /**
     * The icon is 60 dp square in horizontal mode and 80 dp otherwise. It is centered vertically,
     * centered horizontally with a 10 dp top margin, or centered in the parent, depending on the
     * mode.
     */
    private void addAppIcon(RelativeLayout container, int layoutType) {

        appIconView = new ImageView(context);
        appIconView.setId(ClientMetadata.generateViewId());
        appIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 设置应用icon
        Drawable appIcon = loadAppIcon(context);
        // Without an icon the view is still added, because the text rules need its id.
        if (appIcon != null) {
            appIconView.setImageDrawable(appIcon);
        }
        int wd = (layoutType == LAYOUT_HORIZONTAL_FULL) ? 60 : 80;
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(
                DimensionUtils.dipsToIntPixels(wd, context),
                DimensionUtils.dipsToIntPixels(wd, context));
        int rule;
        switch (layoutType) {
            case LAYOUT_HORIZONTAL_FULL:
                rule = RelativeLayout.CENTER_VERTICAL;
                break;
            case LAYOUT_VERTICAL:
                rule = RelativeLayout.CENTER_HORIZONTAL;
                iconLp.topMargin = DimensionUtils.dipsToPixels(10, context);
                break;
            case LAYOUT_ICON_CENTER:
            default:
                rule = RelativeLayout.CENTER_IN_PARENT;
                break;
        }
        iconLp.addRule(rule);
        container.addView(appIconView, iconLp);
    }

    private void addAppTitle(RelativeLayout container, String appTitle) {
        appDescView = new TextView(context);
        appDescView.setText(appTitle);
        appDescView.setId(ClientMetadata.generateViewId());
        appDescView.setGravity(Gravity.TOP);
        appDescView.setTextColor(Color.parseColor("#535353"));
        appDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        appDescView.setMaxEms(10);
        appDescView.setEllipsize(TextUtils.TruncateAt.END);
        appDescView.setSingleLine();
        appDescView.setPadding(0, 0, 0, 0);
        appDescView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(appDescView, descLp);
    }

    private void addAppDesc(RelativeLayout container, String appDesc) {
        appTitleView = new TextView(context);
        appTitleView.setText(appDesc);
        appTitleView.setGravity(Gravity.CENTER);
        appTitleView.setTextColor(Color.parseColor("#aaaaaa"));
        appTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        appTitleView.setMaxEms(20);
        appTitleView.setEllipsize(TextUtils.TruncateAt.END);
        appTitleView.setSingleLine();
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.BELOW, appDescView.getId());
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(appTitleView, titleLp);
    }

    /**
     * Returns null when there are no options or no APP_TITLE key; a non-String value fails the
     * cast, and the exception is caught and null returned.
     */
    private String getAppTitle() {
        Map<String, Object> options = loadRequest.getOptions();
        if (options != null) {
            try {
                return (String) options.get("APP_TITLE");
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private String getAppDesc() {
        Map<String, Object> options = loadRequest.getOptions();
        if (options != null) {
            try {
                return (String) options.get("APP_DESC");
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * @return default false, return false means hide ad when video close
     */
    private boolean isAdHideDisabled() {
        // Only a Boolean true under SPLASH_DISABLE_AD_HIDE returns true; a value of any other type
        // fails the unboxing cast and falls back to false.
        Map<String, Object> options = loadRequest.getOptions();
        if (options != null && options.get("SPLASH_DISABLE_AD_HIDE") != null) {
            try {
                return (boolean) options.get("SPLASH_DISABLE_AD_HIDE");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }


    /**
     * Ends the splash on a failure: it resets the status, cancels the timeout and countdown, hides
     * the ad unless hiding is disabled, reports the error, destroys the renderer and tells
     * SdkRuntime the splash is finished.
     */
    private void dismissWithError(SigmobError error) {
        adStatus = AdStatus.AdStatusNone;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (!isAdHideDisabled()) {
            // With an overlay, the whole overlay is hidden; without one, only the ad view is
            // dismissed.
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.GONE);
            } else if (splashAdView != null) {
                splashAdView.dismiss();
            }
        }

        // The listener is cleared after the failure callback, so a later dismissal or release
        // cannot notify it again.
        if (listener != null) {
            listener.onSplashAdFailToPresent(error);
            listener = null;
        }

        if (splashRenderer != null) {
            splashRenderer.destroy();
        }
        SdkRuntime.getInstance().onSplashFinished();
    }


    /**
     * Normal teardown: it restores the system UI flags if they were changed, tells the displayer
     * the ad closed, cancels posts, hides the ad unless hiding is disabled and drops the listener
     * and view.
     */
    private void release() {
        if (uiFlagsChanged) {
            uiFlagsChanged = false;
            container.setSystemUiVisibility(originalUiVisibility);
        }

        if (splashRenderer != null) {
            if (splashRenderer.displayer != null) {
                splashRenderer.displayer.onAdClose(context, 0, adUnit);
            }
            splashRenderer.destroy();
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (!isAdHideDisabled()) {
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.GONE);
            } else if (splashAdView != null) {
                splashAdView.dismiss();
            }
        }
        listener = null;
        splashAdView = null;
        SdkRuntime.getInstance().onSplashFinished();
    }

    /**
     * Sends an error event with sub_category and error_message. For the unsupported-resource code,
     * it adds the image url from the adUnit field, not from the adUnit parameter.
     */
    private void reportError(String event, BaseAdUnit adUnit, String placementId, int sub_category, String ext) {
        Map<String, String> ext1 = new HashMap<>();
        ext1.put("sub_category", String.valueOf(sub_category));
        if (sub_category == SigmobError.ERROR_SIGMOB_SPLASH_UNSUPPORT_RESOURCE.getErrorCode()) {
            ext1.put("url", this.adUnit.getMaterial().image_src);
        }
        ext1.put("error_message", ext);
        EventReporter.getInstance().report(adUnit, "9", 2, placementId, event, ext1);
    }

    private void reportEvent(String category, String event, BaseAdUnit adUnit, String placementId) {
        Map<String, String> ext1 = new HashMap<>();
        if (category != null) {
            ext1.put("sub_category", category);
        }
        EventReporter.getInstance().report(adUnit, "5", 2, placementId, event, ext1);
    }

    /**
     * Adds a new full-size ad view to the container and returns what the view's loadAdUnit
     * reports, or false for a null unit.
     */
    private boolean showSplashAd(BaseAdUnit adUnit, long broadcastIdentifier) {
        boolean ret = false;
        if (adUnit == null) {
            return ret;
        }
        splashAdView = new SplashAdView(context);
        if (splashAdView != null) {
            ViewGroup.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(splashAdView, adViewLayoutParams);
            splashAdView.setBroadcastIdentifier(broadcastIdentifier);
            // Full-screen mode is used only when there is no branding overlay.
            if (overlayLayout == null) {
                splashAdView.enableFullScreenMode();
            }
            splashAdView.setShowAppLogo((layoutMode != LAYOUT_ICON_CENTER));
            ret = splashAdView.loadAdUnit(adUnit);
        }
        return ret;
    }

    @Override
    public void onUnsupportedResource() {
        reportError(EventType.PLAY.getName(), adUnit, null, SigmobError.ERROR_SIGMOB_SPLASH_UNSUPPORT_RESOURCE.getErrorCode(), "");
        dismissWithError(SigmobError.ERROR_SIGMOB_SPLASH_UNSUPPORT_RESOURCE);
        release();
    }

    // updates the countdown once per second
    final private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // If the handler is null (after a dismissal or timeout), the tick does nothing and the
            // countdown stops.
            if (mainHandler != null) {
                // Clearing every pending post before rescheduling keeps only one countdown chain
                // running.
                mainHandler.removeCallbacksAndMessages(null);
                if (splashAdView == null) {
                    return;
                }

                // For a start of 3, ticks show 3, 2 and 1 one second apart, each rescheduling. The
                // fourth tick finds 0, shows 0, reports COMPLETE and stops rescheduling.
                if (remainingSeconds > 0) {
                    splashAdView.setDuration(remainingSeconds);
                    mainHandler.postDelayed(countdownRunnable, 1000);
                    remainingSeconds--;
                } else {
                    splashAdView.setDuration(0);
                    reportEvent(null, EventType.COMPLETE.getName(), adUnit, loadRequest.getPlacementId());
                }
            }
        }
    };

    /**
     * Without force, it tries a cached unit, then falls back to a timed network request. With
     * force, it only sends a request, with no timeout and no status change.
     */
    protected void requestAd(int timeoutSeconds, boolean force) {
        if (!force) {
            Object object = AdCache.get(AdCache.getSplashKey());
            if (object instanceof BaseAdUnit) {
                // The cached entry is removed before it is checked, so an unreadable or expired
                // unit is discarded rather than retried.
                AdCache.remove(AdCache.getSplashKey());
                adUnit = (BaseAdUnit) object;
                File splashFile = new File(adUnit.getSplashFilePath());
                boolean splashFileIsReady = splashFile.canRead();
                // Expiry applies only when expired_time is non-zero. For example, a unit created
                // 10000 ms ago with an expiry time of 5000 counts as expired.
                boolean adUnitIsExpired = adUnit.getAd().expired_time != 0
                        && (System.currentTimeMillis() - adUnit.getCreate_time() > adUnit.getAdExpiredTime());

                if (splashFileIsReady && !adUnitIsExpired) {
                    adStatus = AdStatus.AdStatusLoading;
                    Map<String, Object> _json = new HashMap<String, Object>();
                    // The same request id hash is used as the broadcast identifier by both the
                    // view and the renderer.
                    long broadcastIdentifier = adUnit.getRequest_id().hashCode();
                    _json.put("AD_UNIT_KEY", object);
                    _json.put("broadcastIdentifier", broadcastIdentifier);
                    // If the view cannot load the cached unit, control falls through to the
                    // network request below.
                    if (showSplashAd(adUnit, broadcastIdentifier)) {
                        if (splashRenderer != null && context != null) {
                            splashRenderer.loadAd(context.getApplicationContext(), _json, adUnit);
                            return;
                        }
                    }
                }
            }
            reportEvent(EventType.INIT.getName(), EventType.REQUEST.getName(), null, loadRequest.getPlacementId());
            loadRequest.getOptions().put("request_scene_type", RequestScene.NormalRequest.getValue());
            adStatus = AdStatus.AdStatusLoading;
            // Fires after timeoutSeconds seconds unless onAdPlayRequested or a dismissal clears
            // the handler first; it then reports the timeout and fails the splash.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainHandler.removeCallbacks(this);
                    mainHandler = null;
                    reportError(EventType.TIMEOUT.getName(), null, loadRequest.getPlacementId(),
                            SigmobError.ERROR_SIGMOB_SPLASH_TIMEOUT.getErrorCode(), "load ad timeout");
                    dismissWithError(SigmobError.ERROR_SIGMOB_SPLASH_TIMEOUT);
                }
            }, 1000 * timeoutSeconds);
        } else {
            // After a close, this request only preloads; onAdPlayRequested then stores the result
            // in AdCache.
            loadRequest.getOptions().put("request_scene_type", RequestScene.SplashCloseRequest.getValue());
            reportEvent(EventType.PLAY.getName(), EventType.REQUEST.getName(), null, loadRequest.getPlacementId());
        }
        AdRequester.request(SDKConfig.sharedInstance().getAdsUrl(), loadRequest, this);
    }


    @Override
    public void onAdReady(BaseAdUnit adContent) {

    }

    @Override
    public void onAdResponded(BaseAdUnit adContent, LoadAdRequest loadAdRequest) {
        // Logs a successful response before acting on it.
        reportEvent("1", "respond", adContent, loadRequest.getPlacementId());
        Map<String, Object> _json = new HashMap<String, Object>();
        long broadcastIdentifier = adContent.getRequest_id().hashCode();
        adUnit = adContent;
        _json.put("AD_UNIT_KEY", adContent);
        _json.put("broadcastIdentifier", broadcastIdentifier);
        // In Loading, the unit is shown and rendered, and a view that cannot load it fails the
        // splash. In Close, it is only handed to the renderer so it can be cached.
        if (adStatus == AdStatus.AdStatusLoading) {
            if (!showSplashAd(adContent, broadcastIdentifier)) {
                onUnsupportedResource();
                return;
            }
            if (splashRenderer == null || context == null) {
                return;
            }
            splashRenderer.loadAd(context.getApplicationContext(), _json, adContent);
        } else if (adStatus == AdStatus.AdStatusClose) {
            if (splashRenderer == null || context == null) {
                return;
            }
            splashRenderer.loadAd(context.getApplicationContext(), _json, adContent);
        }
    }

    @Override
    public void onDownloadFailed(BaseAdUnit adContent, String error) {
        // The splash is dismissed before the download error is reported.
        dismissWithError(SigmobError.ERROR_SIGMOB_FILE_DOWNLOAD);
        reportError(EventType.LOAD.getName(), adContent, null,
                SigmobError.ERROR_SIGMOB_FILE_DOWNLOAD.getErrorCode(), error);
    }

    @Override
    public void onRequestFailed(SigmobError error, String error_message, LoadAdRequest request) {
        // Logs a failed response, reports its code and message, then ends the splash with that
        // error.
        reportEvent("0", "respond", null, loadRequest.getPlacementId());
        reportError(EventType.REQUEST.getName(), null, request.getPlacementId(), error.getErrorCode(), error_message);
        dismissWithError(error);
    }

    @Override
    public void onPlaybackStarted() {
        // Passes the skip signal to the displayer, then sets the view's countdown to zero.
        if (splashRenderer != null) {
            if (splashRenderer.displayer != null) {
                splashRenderer.displayer.onAdSkip(context, 0, adUnit);
            }
        }
        splashAdView.setDuration(0);
    }

    @Override
    public void onAdPlayRequested(BaseAdUnit adContent) {
        // In Close (a preload after an earlier close), the unit is put into AdCache for the next
        // splash, then the method returns, since the status is not Loading.
        if (adStatus == AdStatus.AdStatusClose) {
            SigmobLog.d(" next load");
            AdCache.put(adContent, AdCache.getSplashKey());
        }
        if (adStatus != AdStatus.AdStatusLoading) {
            return;
        }
        // whether the splash screen direction fits the current screen
        if (ClientMetadata.getInstance().getOrientation() != 1) {
            // Any orientation value other than 1 ends the splash with an orientation error before
            // anything is shown.
            failUnsupportedOrientation();
            return;
        }
        // Cancels the load timeout now that a unit is ready to play.
        mainHandler.removeCallbacksAndMessages(null);

        if (Build.VERSION.SDK_INT >= 19) {

            originalUiVisibility = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();

            windowFlags = ((Activity) context).getWindow().getAttributes().flags;
            // The bars are hidden in immersive sticky mode only when the window has translucent
            // navigation or the original visibility already hides or lays out behind the
            // navigation bar; otherwise the flags stay as they are.
            if ((windowFlags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                uiFlagsChanged = true;
                container.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else if ((originalUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0
                    || ((originalUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)) {
                uiFlagsChanged = true;
                container.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }


        // The renderer is shown first, so its displayer can supply the countdown length used to
        // seed remainingSeconds.
        adStatus = AdStatus.AdStatusReady;
        splashRenderer.showAd(context.getApplicationContext(), adUnit, loadRequest.getOptions());
        remainingSeconds = splashRenderer.displayer.getCountdownSeconds();
        splashAdView.setDuration(remainingSeconds);
        if (!splashAdView.showAd()) {
            onUnsupportedResource();
        }
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdVisible(BaseAdUnit adContent) {
        // Picks the shorter countdown. For example, if the displayer gave 5 and the view reports
        // 3, the countdown uses 3; a view value of 0 keeps 5.
        adStatus = AdStatus.AdStatusPlaying;
        if (splashAdView.getDuration() > 0
                && splashAdView.getDuration() < remainingSeconds) {
            remainingSeconds = splashAdView.getDuration();
        }
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
        if (splashAdView != null) {
            splashAdView.setDuration(remainingSeconds);
            splashAdView.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            listener.onSplashAdSuccessPresentScreen();
        }

        // Starts countdownRunnable, which reschedules itself every second.
        mainHandler.post(countdownRunnable);
    }

    @Override
    public void onAdClicked(BaseAdUnit adContent) {
        // Puts back the original system UI flags and stops the countdown, but leaves the ad on
        // screen without calling release.
        if (uiFlagsChanged) {
            uiFlagsChanged = false;
            container.setSystemUiVisibility(originalUiVisibility);
        }
        adStatus = AdStatus.AdStatusClick;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (listener != null) {
            listener.onSplashAdClicked();
        }
    }

    /**
     * Reports the orientation error, ends the splash through dismissWithError, then runs release
     * for cleanup.
     */
    public void failUnsupportedOrientation() {
        reportError(EventType.PLAY.getName(), adUnit, null, SigmobError.ERROR_SIGMOB_SPLASH_UNSUPPORT_ORIENTATION.getErrorCode(), "");
        dismissWithError(SigmobError.ERROR_SIGMOB_SPLASH_UNSUPPORT_ORIENTATION);
        release();
    }

    @Override
    public void onAdClosed(BaseAdUnit baseAdUnit) {
        // Notifies the listener before release clears it. Setting Close before the forced request
        // lets its response be routed into AdCache.
        if (listener != null) {
            listener.onSplashClosed();
        }
        release();
        adStatus = AdStatus.AdStatusClose;
        requestAd(0, true);
    }

}
