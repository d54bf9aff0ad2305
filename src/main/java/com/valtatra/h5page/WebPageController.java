/*
 * Drives a BrowserBridgeWebView's page lifecycle and reports it to a WebPageListener. bindWebView
 * installs a chrome client and a BridgeWebViewClient subclass. From then on, WebView callbacks for
 * page start, progress, title, errors and finish go through private handlers that update shared
 * state and notify the listener. The currentUrl and loadFailed fields are shared by those
 * handlers, so an error title or load error keeps the error page visible when the page finishes.
 * Progress is reported on a 0 to 1000 scale together with a stage code. The controller stays
 * registered with StarTitleBar as its progress source until destroyWebView clears it.
 */
package com.valtatra.h5page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.helper.PageTitleHelper;
import com.valtatra.rule.adblock.WebAdBlocker;
import com.valtatra.starunion.download.StarDownloadStateProvider;
import com.valtatra.starunion.download.widget.StarTitleBar;
import com.valtatra.starunion.livetask.WebPageListener;
import com.valtatra.webview.BrowserBridgeWebView;
import com.valtatra.webview.BrowserWebView;
import com.valtatra.webview.WebViewSettings;

/**
 * WebView 页面生命周期控制器。
 * 负责页面加载、进度回调、广告拦截、JS Bridge 转发等通用逻辑。
 */
public class WebPageController implements StarDownloadStateProvider, BrowserWebView.PageSlideTouchListener {

    /**
     * Null until bindWebView and again after destroyWebView; every public method checks it and
     * does nothing while it is null.
     */
    private BrowserBridgeWebView webView;
    private WebViewClient webViewClient;

    private WebPageListener listener;

    /**
     * Page URL recorded at the latest online page start; WebAdBlocker receives it as page context
     * for each intercepted resource request.
     */
    private String currentUrl;
    /**
     * Set by an error title or a load error and cleared by a normal title or a new page start;
     * handlePageFinished hides the error page only while this is false.
     */
    private boolean loadFailed;
    /**
     * Gate for applyBlockRules: the ad-block flag is pushed to the view only when this is true.
     */
    private boolean pageReady = false;

    private WebAdBlocker adBlockHandler;
    /**
     * Read once from the global settings at construction, so a later change to the setting does
     * not reach this controller.
     */
    private boolean adBlockEnabled;

    public WebPageController(Context context, WebPageListener listener) {
        this.listener = listener;
        this.adBlockHandler = new WebAdBlocker();
        this.adBlockEnabled = WebViewSettings.getInstance().isAdBlockEnabled();
        // Registers this instance as the object StarTitleBar asks for progress through
        // getDownloadState; destroyWebView undoes this.
        StarTitleBar.setProgressSource(this);
    }

    /**
     * Forwards navigation targets to the listener; the flag tells it whether ad blocking applies
     * (false for gesture-driven requests, true for legacy URL overrides).
     */
    private void dispatchPageLoad(WebView view, String url, boolean useAdBlock) {
        if (listener != null) {
            listener.onPageLoaded(view, url, useAdBlock);
        }
    }

    /**
     * Titles that PageTitleHelper classifies as errors are treated as failed loads: the error page
     * is shown and loadFailed is set so a later page finish does not hide it. Any other title is
     * forwarded and clears the flag.
     */
    private void handleTitleReceived(String title, String originalUrl) {
        if (PageTitleHelper.isErrorTitle(title)) {
            if (listener != null) {
                listener.showErrorPageSafely();
            }
            loadFailed = true;
        } else {
            if (listener != null) {
                listener.onTitleReceived(title, originalUrl);
            }
            loadFailed = false;
        }
    }

    /**
     * With no network the error page is shown and the method returns early, so currentUrl and
     * loadFailed keep their values from the previous page.
     */
    private void startPageLoad(String url) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            if (listener != null) {
                listener.showErrorPageSafely();
            }
            return;
        }
        // Recorded before the ad blocker is told, because shouldInterceptRequest passes currentUrl
        // as the page context for every resource of this page.
        this.currentUrl = url;
        this.loadFailed = false;
        applyBlockRules();
        if (adBlockHandler != null) {
            adBlockHandler.setUrl(url);
        }
        if (listener != null) {
            // Reports the smallest non-zero value (1 of 1000) so a progress indicator appears as
            // soon as loading starts.
            listener.onProgressChanged(1, 4);
        }
    }

    /**
     * Runs after the bridge client's own finish handling. Returns immediately once the view has
     * been destroyed, because callbacks can still arrive after destroyWebView.
     */
    private void handlePageFinished(WebView view, String url) {
        if (webView == null) {
            return;
        }
        if (adBlockHandler != null) {
            adBlockHandler.onPageFinished(view);
        }
        // The error page set by a bad title, a load error or a missing network stays visible; it
        // is hidden only for a page that loaded cleanly.
        if (listener != null && !loadFailed) {
            listener.hideErrorPageSafely();
        }
        applyBlockRules();
        if (listener != null) {
            // Forces progress to the full 1000 regardless of the last value WebChromeClient
            // reported.
            listener.onProgressChanged(1000, 5);
        }
    }

    /**
     * The error code and failing URL are received, but the result depends only on the shared
     * state.
     */
    private void handleLoadError(int errorCode, String failingUrl) {
        loadFailed = true;
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                // Re-applies automatic image loading from the global no-image setting: images load
                // only when no-image mode is off.
                settings.setLoadsImagesAutomatically(!WebViewSettings.getInstance().isNoImageMode());
            }
        }
        if (listener != null) {
            listener.showErrorPageSafely();
        }
        if (listener != null) {
            // Reports full progress so the indicator finishes even though the page failed.
            listener.onProgressChanged(1000, 6);
        }
    }

    /**
     * Installed on the view in bindWebView; forwards progress and titles into this controller.
     */
    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        // WebView reports progress from 0 to 100, so it is scaled by 10 to the listener's 0 to
        // 1000 range; for example, 57 is reported as 570.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (adBlockHandler != null) {
                adBlockHandler.onProgressChanged(view);
            }
            if (listener != null) {
                // 进度按 0~1000 上报
                listener.onProgressChanged(newProgress * 10, 3);
            }
        }

        // getOriginalUrl is passed so the listener can tie the title to the URL originally
        // requested, even if the page was redirected.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            handleTitleReceived(title, view.getOriginalUrl());
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    };

    @Override
    public void onTouchDown(MotionEvent event) {

    }

    /**
     * Ignores the requested value and always passes false, which leaves the parent free to
     * intercept touch events again.
     */
    @Override
    public void onTouchInterceptChanged(boolean requestDisallowInterceptTouchEvent, MotionEvent event) {
        requestParentInterceptTouch(false);
    }

    /**
     * Passing true stops the WebView's parent from intercepting the current touch gesture; passing
     * false allows it to intercept.
     */
    public void requestParentInterceptTouch(boolean disallowIntercept) {
        if (webView != null) {
            webView.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public void onTouchUp(MotionEvent event) {

    }

    /**
     * Pushes the ad-block flag read at construction to the view. It is re-applied at page start,
     * on each loaded resource and at page finish.
     */
    private void applyBlockRules() {
        if (webView != null && pageReady) {
            webView.setAdBlockEnabled(adBlockEnabled);
        }
    }

    /**
     * Same effect as refresh.
     */
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * The JavaScript side's reply is only logged, so callers get no result back.
     */
    public void callJsHandler(String handlerName, String data) {
        if (webView != null) {
            webView.callHandler(handlerName, data, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    LogUtils2.d("BridgeWebViewHandler", data);
                }
            });
        }
    }

    /**
     * Must be called before the other public methods have any effect. Calling it again rebinds
     * this controller to the new view with fresh clients.
     */
    @SuppressLint("AddJavascriptInterface")
    public void bindWebView(BrowserBridgeWebView webView) {
        this.webView = webView;

        this.webView.setWebChromeClient(mWebChromeClient);

        webViewClient = new BridgeWebViewClient(this.webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startPageLoad(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleLoadError(errorCode, failingUrl);
            }

            // On API 21 and later, user-gesture requests are reported as page loads without ad
            // blocking. The request itself is then handled by the parent client.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null) {
                    Uri uri = request.getUrl();
                    if (uri != null && request.hasGesture()) {
                        dispatchPageLoad(view, uri.toString(), false);
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            // String-based overload: WebAdBlocker decides each resource URL, with currentUrl as
            // the page it belongs to. Returning null lets WebView load the resource normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (adBlockHandler != null) {
                    return adBlockHandler.interceptRequest(view, url, currentUrl, null);
                }
                return null;
            }

            // Every SSL error cancels the load; the page is never continued past a certificate
            // problem.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    handler.cancel();
                }
            }

            // Below API 21 the gesture-aware request overload is not available, so URL overrides
            // are reported here instead, with ad blocking on. The result comes from the parent's
            // shouldOverrideUrlLoading.
            @Override
            protected boolean onCustomShouldOverrideUrlLoading(String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    dispatchPageLoad(WebPageController.this.webView, url, true);
                }
                return super.shouldOverrideUrlLoading(WebPageController.this.webView, url);
            }

            @Override
            protected void onCustomPageFinishd(WebView view, String url) {
                super.onCustomPageFinishd(view, url);
                handlePageFinished(view, url);
            }


            // Re-applies the ad-block flag as each resource loads, not only at page start and
            // finish.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                applyBlockRules();
            }

            // Only the parent runs here; loadFailed and the error page are driven by the older
            // int-code overload.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        };

        this.webView.setWebViewClient(webViewClient);
        this.webView.setPageSlideTouchListener(this);
    }

    /**
     * Returns true when it navigated back in history, so the caller can treat the back press as
     * handled.
     */
    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Child views are removed and memory is released before destroy. The field is then nulled so
     * later callbacks and calls do nothing.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.freeMemory();
            webView.destroy();
            webView = null;
        }
        // Runs even when no view was bound, so StarTitleBar never keeps a reference to this
        // controller.
        StarTitleBar.clearProgressSource();
    }

    public void setWebViewVisibility(int visibility) {
        if (webView != null) {
            webView.setVisibility(visibility);
        }
    }

    /**
     * Scales the view's 0 to 100 progress to 0 to 1000 (45 becomes 450). It returns 0 when no view
     * is bound.
     */
    @Override
    public int getDownloadState() {
        if (webView != null) {
            return webView.getProgress() * 10;
        }
        return 0;
    }
}
