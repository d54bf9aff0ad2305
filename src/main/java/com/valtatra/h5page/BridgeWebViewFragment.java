/*
 * Hosts a web page inside a bridge-enabled WebView and connects it to native features: closing the
 * host, login, pull-to-refresh, an error page and file downloads. The factory's arguments are read
 * in onCreate, the views and WebView are built in onCreateView, and the URL is loaded in
 * onViewCreated, so that order must hold. Page scripts reach native code through the
 * "commonInterface" object and the "jsCallJavaAllInOne" handler, which routes to jsBridgeListener.
 * WebPageController reports load progress, titles and errors back through the WebPageListener
 * methods. Download progress for the URL this page started is sent back to the page through the
 * "downloadProgress" JS handler.
 */
package com.valtatra.h5page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.base.BaseFragment;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StorageUtils;
import com.valtatra.common.utils.UrlUtils2;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.download.downloads.DownloadHelpers;
import com.valtatra.download.downloads.DownloadInfo;
import com.valtatra.download.downloads.DownloadManager;
import com.valtatra.download.ui.DownloadProgressUtils;
import com.valtatra.event.IntValueEvent;
import com.valtatra.helper.IntentNavigator;
import com.valtatra.helper.StatusBarUtils;
import com.valtatra.jsbridge.CommonBridgeHandler;
import com.valtatra.jsbridge.CommonBridgeHandler2;
import com.valtatra.jsbridge.NativeBridgeActions;
import com.valtatra.starunion.download.widget.StarTitleBar;
import com.valtatra.starunion.livetask.WebPageListener;
import com.valtatra.starunion.utils.CommonInterfaceBridge;
import com.valtatra.usercenter.account.LoginHelper;
import com.valtatra.webview.BrowserBridgeWebView;
import com.valtatra.webview.BrowserWebViewFactory;
import com.valtatra.webview.ErrorPageView;
import com.squareup.otto.Subscribe;
import com.widget2345.ui.refreshlayout.BallPulseHeader;
import com.widget2345.ui.refreshlayout.UIRefreshLayout;

/**
 * Serves as the click listener for its three back buttons, the download listener for the URL it
 * started, and the page listener for its WebPageController.
 */
public class BridgeWebViewFragment extends BaseFragment implements View.OnClickListener, DownloadManager.DownloadChangeListener, WebPageListener {
    /**
     * These Bundle keys are package-private so that the full-screen subclass factory can reuse the
     * URL and title keys.
     */
    static final String KEY_URL = "key_url";
    static final String KEY_TITLE = "h5live_title";
    private static final String KEY_HAS_TITLEBAR = "key_has_titlebar";
    private static final String KEY_HAS_IS_HOME = "key_has_is_home";
    private String url;
    WebPageController webController;
    FrameLayout webViewContainer;
    StarTitleBar titleBar;
    UIRefreshLayout refreshLayout;
    ImageView backButton;
    TextView titleView;
    RelativeLayout titleLayout;
    ImageView fullscreenLeftBack;
    ImageView fullscreenRightBack;
    FrameLayout errorPageContainer;
    /**
     * Set when the WebView starts a download and cleared when that download reaches status 200;
     * onDownloadChanged ignores events for any other URI.
     */
    private String downloadUrl;
    /**
     * Set on every pause and consumed by the next resume, so the first resume after creation does
     * not call "jsx_initPage".
     */
    private boolean paused = false;
    /**
     * A value of 0 hides the title layout and any other value shows it; it defaults to 1 when the
     * argument is missing.
     */
    private int hasTitleBar;
    private boolean isHome;
    private String title;
    private View rootView;
    private BrowserBridgeWebView webView;
    private ErrorPageView errorPageView;
    private CommonInterfaceBridge.BackCallback commonInterfaceCallback = new CommonInterfaceBridge.BackCallback() {        //定义接口回调关闭网页的实例
        @Override
        public void onBack() {  //实现接口方法
            // The page can ask to close after the activity is already finishing, so the request is
            // dropped in that case.
            if (isActivityGone()) {
                return;
            }
            if (getActivity() != null) {
                finishHost();//进行回调
            }
        }
    };
    CommonInterfaceBridge commonInterfaceBridge;
    /**
     * Receives the actions that CommonBridgeHandler2 decodes from "jsCallJavaAllInOne" calls. Each
     * override first checks that the fragment, and mostly the activity, is still alive, because
     * script calls can arrive after teardown has begun.
     */
    private NativeBridgeActions jsBridgeListener = new NativeBridgeActions() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (!ClickUtils.isFragmentAlive(BridgeWebViewFragment.this)) {
                return;
            }

            // Lets the page turn pull-to-refresh on or off; initRefreshLayout starts with it off.
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(visible);
                refreshLayout.setEnabled(visible);
                refreshLayout.setEnableOverScrollDrag(visible);
            }
        }

        @Override
        public void onPageLoaded(String url) {
            if (!ClickUtils.isFragmentAlive(BridgeWebViewFragment.this) || !ClickUtils.isActivityAlive(getActivity())) {
                return;
            }

            // The login result is not awaited here; onLoginEvent refreshes the page when an
            // IntValueEvent is posted on the bus.
            login();
        }

        @Override
        public void onResume() {
            if (!ClickUtils.isFragmentAlive(BridgeWebViewFragment.this) || !ClickUtils.isActivityAlive(getActivity())) {
                return;
            }

            // The host is finished only when canGoBack reports false.
            if (!canGoBack()) {
                getActivity().finish();
            }
        }

        @Override
        public void onPause() {
            if (!ClickUtils.isFragmentAlive(BridgeWebViewFragment.this) || !ClickUtils.isActivityAlive(getActivity())) {
                return;
            }

            getActivity().finish();
        }

        @Override
        public void openWebViewWithTitleBar(String url, int hasTitleBar) {
            if (!ClickUtils.isFragmentAlive(BridgeWebViewFragment.this) || !ClickUtils.isActivityAlive(getActivity())) {
                return;
            }

            // After the liveness checks, the call falls through to the default NativeBridgeActions
            // behaviour.
            super.openWebViewWithTitleBar(url, hasTitleBar);
        }

        @Override
        public void openWebViewFullscreen(String url, int backStyle, int canOutsideCancel) {
            if (!ClickUtils.isFragmentAlive(BridgeWebViewFragment.this) || !ClickUtils.isActivityAlive(getActivity())) {
                return;
            }

            super.openWebViewFullscreen(url, backStyle, canOutsideCancel);
        }
    };

    /**
     * Passing hasTitleBar 0 hides the title layout. Passing isHome true hides the back button and
     * sets up the status-bar immersion stub.
     */
    public static BridgeWebViewFragment newInstance(String url, String title, int hasTitleBar, boolean isHome) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_HAS_TITLEBAR, hasTitleBar);
        args.putBoolean(KEY_HAS_IS_HOME, isHome);

        BridgeWebViewFragment fragment = new BridgeWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, because initWebView reads title, isHome and
        // hasTitleBar.
        readArguments();
        // loginHelper is null only before onCreate, which is the case login() handles by opening
        // the default user center.
        loginHelper = new LoginHelper();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(KEY_URL);
            title = args.getString(KEY_TITLE);
            hasTitleBar = args.getInt(KEY_HAS_TITLEBAR, 1);
            isHome = args.getBoolean(KEY_HAS_IS_HOME, false);
            // The hook runs only when arguments exist, and only after the base fields are read.
            onReadArguments(args);
        }
    }

    /**
     * Lets subclasses read their own arguments; the base version does nothing.
     */
    protected void onReadArguments(Bundle args) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bridge_webview, container, false);
        refreshLayout = (UIRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        errorPageContainer = (FrameLayout) rootView.findViewById(R.id.live_error_page);
        webViewContainer = (FrameLayout) rootView.findViewById(R.id.webview_container);
        titleBar = (StarTitleBar) rootView.findViewById(R.id.webview_process);
        backButton = (ImageView) rootView.findViewById(R.id.iv_title_back);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        fullscreenLeftBack = (ImageView) rootView.findViewById(R.id.iv_fullscreen_left_back);
        fullscreenRightBack = (ImageView) rootView.findViewById(R.id.iv_fullscreen_right_back);
        // Registers for onLoginEvent and is paired with the unregister in onDestroyView, so each
        // created view registers once.
        BusProvider.getInstance().register(this);
        // initWebView depends on every view looked up above, including the title layout and the
        // back buttons.
        initWebView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webController was created in initWebView during onCreateView, so it exists by the time
        // the URL is loaded here.
        webController.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After each pause, the page's "jsx_initPage" handler is called once with an empty string.
        if (paused && webController != null) {
            webController.callJsHandler("jsx_initPage", "");
            paused = false;
        }
        if (webView != null) {
            // Reapplies the 100 percent text zoom from setupWebView on every resume.
            webView.getSettings().setTextZoom(100);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initWebView() {
        // Runs before the WebView exists. Subclasses override it to pick which back buttons are
        // shown.
        updateTitleBar();
        // The WebView is built with the application context rather than the fragment's activity.
        webView = new BrowserBridgeWebView(AppContext.getContext());
        webController = new WebPageController(getContext(), this);
        setupWebView(webView);
        webViewContainer.addView(webView);
        // The WebView is added to the container first and then bound to the controller.
        webController.bindWebView(webView);
        initRefreshLayout();
        backButton.setOnClickListener(this);
        fullscreenLeftBack.setOnClickListener(this);
        fullscreenRightBack.setOnClickListener(this);
        if (!TextUtils.isEmpty(title )) {
            titleView.setText(title);
        }
        // Home pages get no back button and instead receive the status-bar immersion stub.
        backButton.setVisibility(isHome?View.GONE:View.VISIBLE);
        if (isHome){
            StatusBarUtils.setImmersionStub(rootView, R.id.immersion_bar_stub);
        }
    }

    /**
     * Returns true only for the back key and only when canGoBack is true. Short-circuiting means
     * the controller is not consulted for any other key, and on false the caller handles the key.
     */
    public boolean handleKeyBack(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && canGoBack();
    }

    private void initRefreshLayout() {
        if (refreshLayout == null) {
            return;
        }
        // Every refresh option starts disabled; the page can enable pull-to-refresh through
        // onVisibilityChanged(true).
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnabled(false);
        refreshLayout.setEnableAutoLoadMore(false);
        BallPulseHeader header = new BallPulseHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (webController != null) {
                    // A pull reloads the page through the controller. The spinner is ended in
                    // onProgressChanged.
                    webController.refresh();
                }
            }
        });
    }

    protected void updateTitleBar() {
        if (titleLayout == null) {
            return;
        }
        // For example, 0 gives GONE, while 1 or 2 gives VISIBLE.
        if (hasTitleBar == 0) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    protected void setupWebView(BrowserBridgeWebView webView) {
        // The explicit settings below are applied after the factory's init, so they win over
        // anything it sets on the same settings.
        new BrowserWebViewFactory(getContext()).init(getContext().getApplicationContext(), webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("gb2312");
        webView.getSettings().setTextZoom(100);
        // setAcceptThirdPartyCookies exists only from API 21. Runtime and native-link errors from
        // it are logged and do not stop setup.
        if(Build.VERSION.SDK_INT >= 21){
            try{
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }catch (RuntimeException | UnsatisfiedLinkError e){
                e.printStackTrace();
            }
        }
        // The bridge holds the close callback, so a page calling "commonInterface" can finish the
        // host.
        commonInterfaceBridge = new CommonInterfaceBridge(commonInterfaceCallback);
        webView.addJavascriptInterface(commonInterfaceBridge, "commonInterface");//commonInterface为接口名称，webview直接可以用
        // A plain Object with no methods of its own is registered under this name.
        webView.addJavascriptInterface(new Object(), "Game2345Series");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The URL is remembered so that later progress events can be matched and reported
                // to the page.
                downloadUrl = url;
                startDownload(getActivity(),url,contentLength,contentDisposition,mimetype);
                if(webView!=null){
                    // After handing the download off, the WebView steps back one history entry.
                    webView.goBack();
                }
            }
        });
        // Every "jsCallJavaAllInOne" call passes through both handler layers before reaching
        // jsBridgeListener.
        webView.registerHandler("jsCallJavaAllInOne", new CommonBridgeHandler(new CommonBridgeHandler2(jsBridgeListener)));
    }

    public boolean canGoBack() {
        // Returns false when the controller is missing. Otherwise it returns goBackIfPossible, and
        // callers treat false as "close the host".
        return webController != null && webController.goBackIfPossible();
    }

    //--------------event From WebPageController----------
    @Override
    public void onPageLoaded(WebView view, String url, boolean isError) {
        if (isActivityGone()) {
            return;
        }
    }

    @Override
    public void onProgressChanged(int progress, int maxProgress) {
        if (isActivityGone()) {
            return;
        }
        // Once progress reaches 800 (against maxProgress), a running pull-to-refresh is ended.
        // Progress is always forwarded to the title bar.
        if (progress >= 800) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
        if (titleBar != null) {
            titleBar.onProgressEvent(progress, maxProgress);
        }
    }

    @Override
    public void onTitleReceived(String title, String currentUrl) {
        if (isActivityGone()) {
            return;
        }

        // The page title is used only when no title argument was given, the page title is
        // non-empty, and the normalized current URL differs from the normalized title. For
        // example, a "Rules" argument means every page title is ignored.
        if (titleView != null && TextUtils.isEmpty(this.title)
                && !TextUtils.isEmpty(title) &&
                (TextUtils.isEmpty(currentUrl) ||
                        !UrlUtils2.normalize(currentUrl).equals(UrlUtils2.normalize(title)))) {
            titleView.setText(title);
        }
    }

    @Override
    public void finishHost() {
        if (isActivityGone()) {
            return;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showErrorPageSafely() {
        if (isActivityGone()) {
            return;
        }

        // On the main thread the error page is shown at once; otherwise it is posted to rootView.
        // Off the main thread with no rootView, nothing happens.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showErrorPage();
        } else if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    showErrorPage();
                }
            });
        }

    }

    private void showErrorPage() {
        // The first time, this creates the view, attaches it, hooks retry and hides the WebView.
        // If the view is already attached, it only re-marks it as showing. hideErrorPage detaches
        // the same instance so it can be re-added here.
        if (errorPageView == null || errorPageView.getParent() == null) {
            if (errorPageView == null) {
                errorPageView = new ErrorPageView(getContext());
            }

            errorPageContainer.addView(errorPageView);
            errorPageView.setShowing(true);
            errorPageView.setCallback(new ErrorPageView.ErrorPageCallback() {
                @Override
                public void onRetry() {
                    retryLoad();
                }
            });

            errorPageContainer.setVisibility(View.VISIBLE);
            if (webController != null) {
                webController.setWebViewVisibility(View.GONE);
            }
        } else {

            errorPageView.setShowing(true);
        }
    }

    private void retryLoad() {
        if (webController != null) {
            webController.reload();
        }
    }

    @Override
    public void hideErrorPageSafely() {
        // There is no activity check here, because hideErrorPage checks it itself when it actually
        // runs on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            hideErrorPage();
        } else if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    hideErrorPage();
                }
            });
        }
    }

    private void hideErrorPage() {
        if (isActivityGone()) {
            return;
        }
        // Acts only while the error view is attached. Removing it lets showErrorPage attach the
        // same instance again.
        if (errorPageContainer != null && errorPageView != null && errorPageView.getParent() != null) {
            errorPageView.setShowing(false);
            errorPageView.setVisibility(View.GONE);
            errorPageContainer.removeView(errorPageView);
            if (webController != null) {
                webController.setWebViewVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isActivityGone() {
        return getActivity() == null ||
                getActivity().isFinishing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bus registration in onCreateView.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed in onDestroy, after the view teardown. Any exception is logged
        // so that the rest of the teardown continues.
        try {
            if (webController != null) {
                webController.destroyWebView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // All three back buttons behave the same way: go back in the page if possible,
            // otherwise finish the host.
            switch (v.getId()) {
                case R.id.iv_title_back://返回键
                case R.id.iv_fullscreen_left_back://全屏左侧返回键
                case R.id.iv_fullscreen_right_back://全屏右侧返回键
                    if (!canGoBack()) {
                        finishHost();
                    }
                    break;
            }
        }
    }
    //h5js调用登录
    private LoginHelper loginHelper;

    public void login() {
        if (loginHelper == null) {
            IntentNavigator.openUserCenterDefault();
        } else {
            loginHelper.openLogin(getActivity(), 0);
        }
    }

    @Subscribe
    public void onLoginEvent(IntValueEvent event) {
        // Any non-null IntValueEvent refreshes the page, whatever its value.
        if (!ClickUtils.isFragmentAlive(this)) {
            return;
        }
        if (event != null) {
            if (webController != null) {
                webController.refresh();
            }
        }
    }
    /**
     * One object is reused across progress updates and cleared before each use.
     */
    private JSONObject jsonParams;

    /**
     * For example, progress 42 sends an object with the current downloadUrl and progress 42 to the
     * page's "downloadProgress" handler.
     */
    private void updateDownloadProgress(int progress) {
        if (jsonParams == null) {
            jsonParams = new JSONObject();
        } else {
            jsonParams.clear();
        }
        jsonParams.put("url", downloadUrl);
        jsonParams.put("progress", progress);
        webController.callJsHandler("downloadProgress", jsonParams.toString());
    }

    public void startDownload(Activity activity, String downloadUrl, long contentLength, String contentDisposition, String type) {
        if (!ClickUtils.isActivityAlive(activity)
                || TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // With no SD card path, a toast is shown and the method returns before registering any
        // listener.
        if (StorageUtils.getSdCardPath(activity) == null) {
            CustomToast.makeToast(ResourceUtils.getString(R.string.tips_sdcard_insert), Toast
                    .LENGTH_SHORT).show();
            return;
        }
        // The listener is registered before the status is queried, so changes after an enqueue
        // reach onDownloadChanged.
        DownloadManager.getInstance().registerListener(downloadUrl,this);
        int downloadStatus = DownloadHelpers.getDownloadStatus(downloadUrl);
        // -1: not downloaded yet
        if (downloadStatus == -1) {
            DownloadHelpers.enqueue(activity, downloadUrl, contentLength, contentDisposition, type, null, null);
        } else if (downloadStatus == 190
                || downloadStatus == 192) {
            // 190/192: pending or running
            String tips = ResourceUtils.getString(R.string.tips_download_exist);
            CustomToast.makeToast(tips, Toast.LENGTH_SHORT).show();
        } else if (downloadStatus == 200) {
            // 200: finished
            String filePath = DownloadHelpers.getDownloadFilePath(downloadUrl);

            // A finished file is installed only when its trimmed, lower-cased path ends in ".apk".
            // Progress 100 is reported either way.
            if (!TextUtils.isEmpty(filePath)
                    && filePath.trim().toLowerCase()
                    .endsWith(".apk")) {
                DownloadHelpers.install(activity, filePath, type);
            }
            updateDownloadProgress(100);
        } else {
            // Any other status is enqueued again, just as for a new download.
            DownloadHelpers.enqueue(activity, downloadUrl, contentLength, contentDisposition, type, null, null);
        }
    }

    @Override
    public void onDownloadChanged(DownloadInfo info) {
        if (info == null) {
            return;
        }
        // Events are forwarded only for the download this fragment started.
        if (!ClickUtils.isFragmentAlive(this)
                || TextUtils.isEmpty(downloadUrl)
                || !TextUtils.equals(info.uri,downloadUrl)) {
            return;
        }

        LogUtils2.d("BridgeWebViewFragment", "onDownloadChange: info.status: " + info.status);
        if (info.status == 200) {
            updateDownloadProgress(100);
            // Cleared after completion, so further events for the same URI are ignored until a new
            // download begins.
            downloadUrl = null;
        } else {
            // Statuses other than 200 are turned into a progress value by DownloadProgressUtils
            // before being reported.
            int progress = DownloadProgressUtils.getProgress(info);
            updateDownloadProgress(progress);
            LogUtils2.d("BridgeWebViewFragment", "onDownloadChange: progress: " + progress);
        }
    }
}
