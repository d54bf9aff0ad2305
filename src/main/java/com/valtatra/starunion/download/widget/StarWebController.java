/*
 * Connects a BrowserWebView to its host. Its WebViewClient and WebChromeClient turn page events
 * into StarDownloadCallback calls and TitleBarEvent posts on the Otto bus, and getDownloadState
 * feeds the view's progress to StarTitleBar. The pageError flag, shared by the title, error and
 * finish callbacks, decides whether a finished load counts as success. Construction registers the
 * controller as the progress source, attachWebView must run before loadUrl has any effect, and
 * release tears the view down and unregisters the source.
 */
package com.valtatra.starunion.download.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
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

import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.download.downloads.DownloadManager;
import com.valtatra.helper.PageTitleHelper;
import com.valtatra.starunion.download.StarDownloadCallback;
import com.valtatra.starunion.download.StarDownloadStateProvider;
import com.valtatra.starunion.download.model.TitleBarEvent;
import com.valtatra.webview.BrowserWebView;
import com.valtatra.webview.WebViewSettings;

public class StarWebController implements StarDownloadStateProvider, BrowserWebView.PageSlideTouchListener {
    private StarDownloadCallback listener;
    private String currentUrl;
    private BrowserWebView webView;
    private boolean pageError;
    private String referrer;
    private Handler handler;
    private boolean nightMode;
    private final String startType;
    private boolean started = false;

    public StarWebController(Context context, String uri, String type, StarDownloadCallback listener) {
        this.listener = listener;
        this.nightMode = WebViewSettings.getInstance().isNightMode();
        // Replaces any earlier provider, so the latest controller drives every title bar until
        // release clears it.
        StarTitleBar.setProgressSource(this);
        startType = type;
        this.referrer = uri;
        handler = new Handler();
    }


    private final WebViewClient pageClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageStartedUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageFinishedHandling(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The framework's default here forwards main-frame errors to the older overload below,
            // which is the one that calls onErrorReceived.
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onErrorReceived(errorCode, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request, so a page with a certificate problem does not
            // load.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            onPageReset();
        }

    };
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // WebView progress runs 0–100; multiplying by ten matches the bar's 0–1000 scale, so
            // 45 posts 450 as type 3.
            BusProvider.getInstance().post(new TitleBarEvent(3, newProgress * 10));
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            onTitleReceived(title);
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

    private void onTitleReceived(String title) {
        // A title that PageTitleHelper flags as an error marks the page failed, so onPageFinished
        // will not report success. Any other title clears the flag.
        if (PageTitleHelper.isErrorTitle(title)) {
            listener.onError();
            pageError = true;
        } else {
            pageError = false;
        }
    }

    private void onPageStartedUrl(String url) {
        // When offline, it reports an error and returns early, leaving currentUrl and pageError
        // unchanged and posting no start event.
        if (!NetworkUtils2.isNetworkAvailable()) {
            listener.onError();
            return;
        }
        currentUrl = url;
        pageError = false;
        onPageReset();
        // Type 1 tells StarTitleBar to restart its simulated progress.
        BusProvider.getInstance().post(new TitleBarEvent(1, 1));
    }

    private void onPageFinishedHandling(WebView view, String url) {
        // A finished about:blank counts as a failure. Otherwise success is reported only while
        // pageError is clear.
        if (TextUtils.equals(url, "about:blank")) {
            listener.onError();
        } else if (!pageError) {
            listener.onFinished();
        }
        onPageReset();
        // Posted whether or not the load succeeded; type 2 at 1000 sets the bar's target to full,
        // which hides it.
        BusProvider.getInstance().post(new TitleBarEvent(2, 1000));
    }

    private void onErrorReceived(int errorCode, String failingUrl) {
        pageError = true;
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            // Every load error resets image loading from the global no-image setting.
            if (settings != null)
                settings.setLoadsImagesAutomatically(!WebViewSettings.getInstance().isNoImageMode());
        }
        listener.onError();
        BusProvider.getInstance().post(new TitleBarEvent(3, 1000));
    }

    private void onPageReset() {
    }

    @Override
    public void onTouchDown(MotionEvent event) {
    }

    @Override
    public void onTouchUp(MotionEvent event) {

    }

    @Override
    public void onTouchInterceptChanged(boolean intercept, MotionEvent event) {
        // Ignores both arguments and always lets the parent intercept touches again.
        setInterceptTouch(false);
    }

    public void setInterceptTouch(boolean intercept) {
        if (webView != null) {
            // Passing true keeps the parent from intercepting the current gesture. The web view
            // must already be inside a container.
            webView.getParent().requestDisallowInterceptTouchEvent(intercept);
        }
    }

    public void loadUrl(String url) {
        // Does nothing before attachWebView or after release.
        if (webView != null) webView.loadUrl(url);
    }

    @SuppressLint("AddJavascriptInterface")
    public void attachWebView(BrowserWebView webView) {
        this.webView = webView;
        this.webView.setWebChromeClient(chromeClient);
        this.webView.setWebViewClient(pageClient);
        webView.setPageSlideTouchListener(this);
    }

    /**
     * After release webView is null, so loadUrl and setWebVisibility do nothing, and a second call
     * only repeats the two clears below.
     */
    public void release() {
        if (webView != null) {
            webView.removeAllViews();
            webView.freeMemory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        DownloadManager.getInstance().clearListeners();
        // StarTitleBar stops reading this controller, and its next sync hides the bar.
        StarTitleBar.clearProgressSource();
    }

    public void setWebVisibility(int visible) {
        if (webView != null)
            webView.setVisibility(visible);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        onPageReset();
    }

    @Override
    public int getDownloadState() {
        if (webView != null) {
            // Scales 0–100 to 0–1000. It returns 0 when no view is attached, and StarTitleBar's
            // end check accepts 0 as a finished target.
            return webView.getProgress() * 10;
        }
        return 0;
    }


}
