/*
 * Hosts an H5 page in a bridge-enabled WebView inside a pull-to-refresh layout. It loads a local
 * file when that file exists on disk, otherwise a remote URL, and swaps in an error view when
 * loading fails. Arguments read in onCreate set the URLs, the title and the title-bar flag.
 * onCreateView builds the views and the WebView, and onViewCreated starts the first load. Page
 * events come back from BridgeWebClientHelper through the BridgeViewListener methods, and messages
 * to the page go through callJsMethod. Lifecycle and visibility changes reach the page as
 * jsx_onVisibilityChanged, and as jsx_initPage calls throttled by lastLoadTime.
 */
package com.valtatra.jsbridge;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.base.BaseFragment;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.UrlUtils2;
import com.valtatra.helper.IntentNavigator;
import com.valtatra.helper.StatusBarUtils;
import com.valtatra.jsbridge.bean.BaseBridgeRequestBean;
import com.valtatra.usercenter.account.LoginHelper;
import com.valtatra.webview.BrowserBridgeWebView;
import com.valtatra.webview.BrowserWebView;
import com.valtatra.webview.ErrorPageView;
import com.widget2345.ui.refreshlayout.BallPulseHeader;
import com.widget2345.ui.refreshlayout.UIRefreshLayout;

import java.io.File;

public class BaseBridgeWebViewFragment extends BaseFragment implements BridgeViewListener {


  protected View rootView = null;
  /**
   * Status-bar placeholder, looked up first in the activity's decor view and only then in this
   * fragment's own layout.
   */
  protected View immersionBarStub = null;

  protected UIRefreshLayout refreshLayout = null;
  protected FrameLayout webViewContainer = null;
  protected FrameLayout errorPageContainer = null;
  protected BrowserBridgeWebView webView = null;
  protected RelativeLayout titleLayout = null;
  protected ImageView backButton = null;
  protected TextView titleView = null;

  protected String localUrl;
  protected String remoteUrl;
  protected String title;
  protected boolean hasTitleBar = false;
  /**
   * Millisecond time of the last loadUrl or jsx_initPage call. initPage skips the JS call within
   * 500 ms of it, and a pull-to-refresh resets it to 0 so the next initPage always fires.
   */
  private long lastLoadTime = 0;
  /**
   * Its isLoadFailed flag decides whether onPageFinished may hide the error page.
   */
  private BridgeWebClientHelper jsBridgeClient = null;

  protected Handler handler = new Handler();

  /**
   * Created on the first error and reused after that; it is attached to errorPageContainer only
   * while the error page is shown.
   */
  private ErrorPageView errorPageView = null;

  //登录管理类
  private LoginHelper loginManager = null;
  /**
   * Receives native actions that the page requests over the bridge; createBridgeHandler takes it
   * through getCallback, so subclasses can substitute it.
   */
  protected NativeBridgeActions callback = new BridgeFragmentCallback(BaseBridgeWebViewFragment.this);

  /**
   * refreshPage compares this overridable value with the field to spot a newly available local
   * path.
   */
  protected String getLocalUrl() {
    return localUrl;
  }

  /*
   * 加载内容
   */
  protected void loadContent() {
    if (webView == null) {
      return;
    }
    // If the WebView already shows the local file, as a reused WebView may, the page is only
    // re-notified through initPage instead of being reloaded.
    if (!TextUtils.isEmpty(localUrl) && TextUtils.equals("file://" + localUrl,
        webView.getOriginalUrl())) {
      LogUtils2.d("BaseBridgeWebViewFragment", "Global webview has loaded before");
      initPage();
      return;
    }
    loadDefaultContent();
  }

  /**
   * Tries the local file when it exists, then the remote URL when the network is up, and otherwise
   * shows the error page with code -1. The error page's retry and the bridge's onBackPressed also
   * come here.
   */
  protected void loadDefaultContent() {
    //加载本地缓存，落地页，
    if (isLocalFileAvailable(localUrl)) {
      loadUrl("file://" + localUrl);
    } else {
      //加载远程
      if (!TextUtils.isEmpty(remoteUrl) && NetworkUtils2.isNetworkAvailable()) {
        loadUrl(remoteUrl);
      } else {
        onShowErrorPage(-1);
      }
    }
  }

  /*
   * 刷新页面
   */
  protected void refreshPage() {
    String localUrl = getLocalUrl();
    if (!TextUtils.equals(localUrl, this.localUrl) && isLocalFileAvailable(localUrl)) {
      this.localUrl = localUrl;
      loadUrl("file://" + this.localUrl);
      return;
    }

    // While the error page is up, the remote URL is retried, and onProgress stops the spinner at
    // 80% or more. Otherwise the loaded page is kept, only jsx_initPage is sent, and the spinner
    // stops at once.
    if (errorPageContainer.isShown()) {
      //加载远程
      if (!TextUtils.isEmpty(remoteUrl) && NetworkUtils2.isNetworkAvailable()) {
        loadUrl(remoteUrl);
      } else {
        stopRefreshing();
      }
    } else {
      if (NetworkUtils2.isNetworkAvailable()) {
        initPage();
      }
      stopRefreshing();
    }
  }


  protected void notifyVisible() {
    // Fragment.isVisible requires the fragment to be added, not hidden, and its view attached and
    // visible.
    if (isVisible()) {
      notifyExposure(1);
      initPage();
    }
  }

  protected void setVisibilityState(boolean isVisible) {
    // Nothing is sent unless part of the WebView is on screen; becoming visible also sends
    // jsx_initPage, subject to its 500 ms throttle.
    if (isWebViewVisible()) {
      if (isVisible) {
        notifyExposure(1);
        initPage();
      } else {
        notifyExposure(0);
      }
    }
  }

  protected void notifyHidden() {
    if (isWebViewVisible()) {
      notifyExposure(0);
    }
  }

  protected BrowserBridgeWebView createWebView() {
    // Built on the application context. An override may return an existing instance, and
    // setupWebView detaches it from any earlier parent.
    return new BrowserBridgeWebView(AppContext.getContext());
  }

  protected void destroyWebView() {
    if (webView != null) {
      // Children are removed and the cache is cleared, disk files included, before destroy. The
      // field is then nulled, so loadUrl, callJsMethod and loadContent become no-ops.
      webView.removeAllViews();
      webView.freeMemory();
      webView.clearCache(true);
      webView.destroy();
      webView = null;
    }
  }


  /**
   * Sends 1 when visible and 0 when hidden to the page's jsx_onVisibilityChanged handler.
   */
  protected void notifyExposure(int visibilityState) {

    LogUtils2.d("BaseBridgeWebViewFragment", "Notify H5 exposure, page : " +
        (visibilityState == 1 ? "可见" : "不可见"));
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("visibility", visibilityState);
    callJsMethod("jsx_onVisibilityChanged", jsonObject);

  }


  protected NativeBridgeActions getCallback() {
    return callback;
  }

  protected JsMethodHandler createBridgeHandler() {
    return new CommonBridgeHandler2(getCallback());
  }

  /**
   * The handler registered as "jsCallJavaAllInOne" wraps a CommonBridgeHandler2 built on
   * getCallback(), so overriding any of these three methods changes how page calls reach native
   * code.
   */
  protected CommonBridgeHandler createJsCallHandler() {
    return new CommonBridgeHandler(createBridgeHandler());
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readArguments();
    loginManager = new LoginHelper();
  }

  private void readArguments() {
    Bundle args = getArguments();
    if (args != null) {
      // Missing keys fall back to empty strings and no title bar; without a Bundle the fields keep
      // their defaults, with null URLs.
      localUrl = args.getString("local_url", "");
      remoteUrl = args.getString("remote_url", "");
      title = args.getString("title", "");
      hasTitleBar = args.getBoolean("has_titlebar", false);
    }
  }

  protected void initPage() {
    // For example, after a loadUrl at t=1000 ms, a call at t=1300 ms sends nothing, while one at
    // t=1600 ms sends jsx_initPage and sets lastLoadTime to 1600.
    if (System.currentTimeMillis() - lastLoadTime > 500L) {
      callJsMethod("jsx_initPage", null);
      lastLoadTime = System.currentTimeMillis();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(getLayoutId(), container, false);
    // findViews has to run before setupWebView, which adds the WebView to webViewContainer; the
    // first page load waits for onViewCreated.
    findViews();
    setupWebView();
    StatusBarUtils.initStatusBarView(immersionBarStub);
    onInitViews();
    return rootView;
  }

  protected void findViews() {
    FragmentActivity activity = getActivity();
    if (ClickUtils.isActivityAlive(activity)) {
      Window window = activity.getWindow();
      if (window != null) {
        immersionBarStub = window.getDecorView().findViewById(R.id.immersion_bar_stub);
      }
    }

    if (immersionBarStub == null) {
      immersionBarStub = rootView.findViewById(R.id.immersion_bar_stub);
    }
    refreshLayout = (UIRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
    webViewContainer = (FrameLayout) rootView.findViewById(R.id.webview_container);
    errorPageContainer = (FrameLayout) rootView.findViewById(R.id.live_error_page);
    titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
    backButton = (ImageView) rootView.findViewById(R.id.iv_title_back);
    titleView = (TextView) rootView.findViewById(R.id.tv_title);
  }

  private void setupWebView() {
    webView = createWebView();
    configureWebSettings();
    // A reused WebView may still sit in another container, and a view that already has a parent
    // cannot be added again.
    if (webView != null && webView.getParent() != null) {
      ((ViewGroup) webView.getParent()).removeView(webView);
    }
    webViewContainer.addView(webView);
    setupRefreshLayout();
    setupTitleBar();
  }

  private void setupRefreshLayout() {
    if (refreshLayout == null) {
      return;
    }
    refreshLayout.setEnableRefresh(true);
    refreshLayout.setEnableOverScrollDrag(true);
    // Only pull-to-refresh is enabled; load-more stays off.
    refreshLayout.setEnableLoadMore(false);
    refreshLayout.setEnabled(true);
    refreshLayout.setEnableAutoLoadMore(false);
    BallPulseHeader ballPulseHeader = new BallPulseHeader(getActivity());
    refreshLayout.setRefreshHeader(ballPulseHeader);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting the load time lets the jsx_initPage sent by refreshPage bypass the 500 ms
        // throttle.
        lastLoadTime = 0;
        refreshPage();
      }
    });
  }

  private void setupTitleBar() {
    if (!hasTitleBar) {
      // 隐藏标题栏
      if (titleLayout != null) {
        titleLayout.setVisibility(View.GONE);
      }
    } else {
      // 显示标题栏
      if (titleLayout != null) {
        titleLayout.setVisibility(View.VISIBLE);
      }
      // A non-empty argument title is set here, and it also stops onReceiveTitle from replacing
      // the text later.
      if (!TextUtils.isEmpty(title) && titleView != null) {
        titleView.setText(title);
      }
    }
    if (backButton != null) {
      backButton.setOnClickListener(backClickListener);
    }
  }

  private View.OnClickListener backClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The base class's canGoBack returns false, so history navigation happens only in subclasses
      // that override it.
      if (v.getId() == R.id.iv_title_back && webView != null && canGoBack()) {
        webView.goBack();
      }
    }
  };

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
  private void configureWebSettings() {
    if (webView == null) {
      return;
    }
    WebSettings webSettings = webView.getSettings();
    if (webSettings == null) {
      return;
    }
    //设置支持js
    webSettings.setJavaScriptEnabled(true);
    //设置允许加载图片
    webSettings.setLoadsImagesAutomatically(true);
    //设置settings的使用默认编码
    webSettings.setDefaultTextEncodingName("GBK");
    //设置文字大小
    webSettings.setTextZoom(100);
    //设置不支持二指捏合
    webSettings.setSupportZoom(false);
    //设置使用宽视窗
    webSettings.setUseWideViewPort(true);
    //设置使自适应页面内容大小
    webSettings.setLoadWithOverviewMode(true);
    //允许加载file文件
    webSettings.setAllowFileAccess(true);
    //代表js脚本可以打开窗口
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      //在安卓5.0+，按兼容模式处理混合内容（Mixed Content）
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    //不阻塞网络图片
    webSettings.setBlockNetworkImage(false);

    String userAgent = webSettings.getUserAgentString();
    // The "&version=" check keeps a reused WebView, whose agent already carries version info, from
    // getting the suffix twice.
    if (!TextUtils.isEmpty(userAgent) && !userAgent.contains("&version=")) {
      webSettings.setUserAgentString(ClickUtils.buildUserAgent(userAgent,
          PackageUtils2.getVersionName(AppContext.getContext()),
          PackageUtils2.getVersionCode(AppContext.getContext()) + ""));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Errors from the cookie manager are only printed, so the remaining settings are still
      // applied.
      try {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);
      } catch (RuntimeException | UnsatisfiedLinkError e) {
        e.printStackTrace();
      }
    }
    //设置Web视图缓存
    webSettings.setAppCacheEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    //支持DOM缓存
    webSettings.setDomStorageEnabled(true);
    //支持数据库操作
    webSettings.setDatabaseEnabled(true);

    webView.setClickable(true);
    webView.setLongClickable(true);
    // Returning true consumes every long press, so the WebView's own long-press handling never
    // starts.
    webView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return true;
      }
    });

    // Unregistering first replaces any handler left on a reused WebView.
    webView.unregisterHandler("jsCallJavaAllInOne");
    webView.registerHandler("jsCallJavaAllInOne",
        createJsCallHandler());

    // The helper installs the WebView and Chrome clients and reports page events back to this
    // fragment's BridgeViewListener methods.
    jsBridgeClient = new BridgeWebClientHelper(this);
    jsBridgeClient.bindWebView(webView);
    webView.setPageSlideTouchListener(new BrowserWebView.PageSlideTouchListener() {
      @Override
      public void onTouchInterceptChanged(boolean scrollFailed, MotionEvent event) {
        // Each change lets the WebView's parent intercept touches again, so the enclosing layout
        // can take over the gesture.
        if (BaseBridgeWebViewFragment.this.webView != null &&
            BaseBridgeWebViewFragment.this.webView.getParent() != null) {
          BaseBridgeWebViewFragment.this.webView.getParent()
              .requestDisallowInterceptTouchEvent(false);
        }
      }

      @Override
      public void onTouchDown(MotionEvent event) {

      }

      @Override
      public void onTouchUp(MotionEvent event) {

      }
    });
  }


  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Load exceptions are printed and swallowed, so onViewReady still runs.
    try {
      loadContent();
    } catch (Exception e) {
      e.printStackTrace();
    }
    onViewReady();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    setVisibilityState(!hidden);
  }

  @Override
  public void onResume() {
    super.onResume();
    notifyVisible();
  }

  @Override
  public void onPause() {
    super.onPause();
    notifyHidden();
  }

  @Override
  public void onDestroy() {
    try {
      destroyWebView();
      onRelease();
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }


  /*
   *
   * BridgeViewListener
   */
  public boolean isWebViewVisible() {
    if (webView != null) {
      // True only when some part of the WebView is on screen.
      return webView.getGlobalVisibleRect(new Rect());
    }
    return false;
  }

  @Override
  public void onPageStart() {
    LogUtils2.d("BaseBridgeWebViewFragment", "onPageStart");
  }

  @Override
  public void onPageFinished() {
    LogUtils2.d("BaseBridgeWebViewFragment", "onPageFinished");
    // Keeps the error page when the helper recorded an error for this load; the flag is cleared
    // when each page starts.
    if (jsBridgeClient != null && !jsBridgeClient.isLoadFailed()) {
      hideErrorPage();
    }
  }

  @Override
  public void onShowErrorPage(int errorCode) {
    LogUtils2.d("BaseBridgeWebViewFragment", "onShowErrorPage : errorCode is " + errorCode);

    // An attached error view is just marked as showing again. Otherwise the view is created once,
    // the status bar is restyled, and the view is added while the WebView container is hidden.
    // errorCode is only logged.
    if (errorPageView != null && errorPageView.getParent() != null) {
      errorPageView.setShowing(true);
    } else {
      if (errorPageView == null) {
        errorPageView = new ErrorPageView(getContext());
      }
      StatusBarUtils.setStatusBarColorRes(immersionBarStub, R.color.B010);
      StatusBarUtils.setStatusBarDarkFont(getActivity(), true);
      errorPageView.setVisibility(View.VISIBLE);
      errorPageView.setShowing(true);
      errorPageView.setCallback(new ErrorPageView.ErrorPageCallback() {
        @Override
        public void onRetry() {
          // Taps judged too quick by ClickUtils.isFastClick with 400 ms are ignored.
          if (ClickUtils.isFastClick(400L)) {
            return;
          }
          loadDefaultContent();
        }
      });
      if (errorPageContainer != null) {
        errorPageContainer.addView(errorPageView);
        errorPageContainer.setVisibility(View.VISIBLE);
        if (webViewContainer != null) {
          webViewContainer.setVisibility(View.GONE);
        }
      }
    }
  }

  public void hideErrorPage() {
    LogUtils2.d("BaseBridgeWebViewFragment", "onHideErrorPage");
    if (errorPageContainer != null) {
      // Detaching the view makes the next onShowErrorPage take the full setup branch again.
      if (errorPageView != null && errorPageView.getParent() != null) {
        errorPageView.setShowing(false);
        errorPageView.setVisibility(View.GONE);
        errorPageContainer.removeView(errorPageView);
      }
      errorPageContainer.setVisibility(View.GONE);
      if (webViewContainer != null) {
        webViewContainer.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onProgress(int process) {
    LogUtils2.d("BaseBridgeWebViewFragment", "process is " + process);
    // Stops the refresh spinner once progress reaches 80, before the page has fully finished.
    if (process >= 80) {
      stopRefreshing();
    }
  }

  @Override
  public void onReceiveTitle(String title, String url) {
    LogUtils2.d("BaseBridgeWebViewFragment", "onReceiveTitle: title is " + title + ", url is " + url);
    if (isPageInvalid()) {
      return;
    }
    // A received title is shown only when the fragment had no argument title and the title does
    // not normalize to the same string as the original URL; this skips titles that merely repeat
    // the address.
    if (titleView != null && TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(title) &&
        (TextUtils.isEmpty(url) || !UrlUtils2.normalize(url).equals(UrlUtils2.normalize(title)) )) {
      titleView.setText(title);
    }
  }

  private boolean isPageInvalid() {
    return !ClickUtils.isFragmentAlive(BaseBridgeWebViewFragment.this)
        || !ClickUtils.isActivityAlive(getActivity());
  }

  private void stopRefreshing() {
    if (refreshLayout != null && refreshLayout.isRefreshing()) {
      refreshLayout.finishRefresh();
    }
  }

  private boolean isLocalFileAvailable(String localUrl) {
    // Takes a bare path; an empty or null path counts as unavailable.
    if (TextUtils.isEmpty(localUrl)) {
      return false;
    }
    File file = new File(localUrl);
    return file != null && file.exists();
  }

  protected boolean canGoBack() {
    // Subclasses return true to let the back button navigate WebView history.
    return false;
  }

  protected void loadUrl(String url) {
    if (webView == null || TextUtils.isEmpty(url)) {
      return;
    }
    webView.loadUrl(url);
    // Recording the time suppresses any initPage within the next 500 ms, because the page is just
    // loading.
    lastLoadTime = System.currentTimeMillis();
  }

  public boolean isLoginReady() {
    return loginManager != null && loginManager.isReady();
  }

  public void showLogin() {
    // Without a LoginHelper, the user center is opened with the login source instead.
    if (loginManager == null) {
      IntentNavigator.openUserCenterForAction(getLoginSource());
    } else {
      loginManager.login(this.getActivity(), getLoginScene(), getLoginSource());
    }
  }

  public int getLoginScene() {
    return 0;
  }

  public int getLoginSource() {
    return 5;
  }

  protected void notifyLoginChanged() {
    if (ClickUtils.isFragmentAlive(BaseBridgeWebViewFragment.this)) {
      JSONObject object = new JSONObject();
      AccountManager accountManager = AccountManager.getInstance();
      if (accountManager != null) {
        // loginState is always sent. passId and cookie are added only when the user is logged in
        // and the WebView shows the configured page.
        object.put("loginState", accountManager.getLoginState());
        if (accountManager.isLogin() && isConfiguredPageLoaded()) {
          object.put("passId", accountManager.getPassId());
          object.put("cookie", accountManager.getCookie());
        }
      }
      callJsMethod("jsx_onLoginChanged", object);
    }
  }

  private boolean isConfiguredPageLoaded() {
    if (webView == null) {
      return false;
    }
    String currentUrl = webView.getUrl();
    if (TextUtils.isEmpty(currentUrl)) {
      return false;
    }
    Uri current = Uri.parse(currentUrl);
    String scheme = current.getScheme();
    if ("file".equalsIgnoreCase(scheme)) {
      // A file URL must match the local path exactly. An http or https URL only needs the same
      // host as remoteUrl, compared without regard to case, so any path on that host counts.
      return !TextUtils.isEmpty(localUrl)
          && TextUtils.equals(current.getPath(), Uri.parse("file://" + localUrl).getPath());
    }
    if (TextUtils.isEmpty(remoteUrl)
        || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
      return false;
    }
    String remoteHost = Uri.parse(remoteUrl).getHost();
    String currentHost = current.getHost();
    return !TextUtils.isEmpty(remoteHost) && remoteHost.equalsIgnoreCase(currentHost);
  }

  protected void callJsMethod(final String method, Object data) {
    if (webView == null) {
      return;
    }
    BaseBridgeRequestBean bean = new BaseBridgeRequestBean();
    bean.method = method;
    bean.data = data;
    // The whole request bean is serialized, so the page receives the method name and data
    // together, even though the method also names the handler. Callers such as initPage pass null
    // data.
    String toJSONString = JSON.toJSONString(bean);
    LogUtils2.d("BaseBridgeWebViewFragment", "callJsMethod, method: " + method + ", data: " + toJSONString);
    webView.callHandler(method, toJSONString, new CallBackFunction() {
      @Override
      public void onCallBack(String data) {
        // The page's reply is only logged.
        LogUtils2.d("BaseBridgeWebViewFragment", "callHandler: " + data);
      }
    });
  }

  //布局ID
  protected int getLayoutId() {
    return R.layout.fragment_base_bridge_web_view;
  }

  /**
   * Hook run at the end of onCreateView, after the views and the WebView are set up.
   */
  protected void onInitViews() {

  }

  /**
   * Hook run after the first loadContent attempt, even if that attempt threw.
   */
  protected void onViewReady() {

  }

  /**
   * Hook run from onDestroy right after the WebView is destroyed.
   */
  protected void onRelease() {

  }
}
