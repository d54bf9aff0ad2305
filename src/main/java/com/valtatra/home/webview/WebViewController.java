/*
 * Connects a BrowserWebView to page, chrome and download callbacks, passing each event on to a
 * WebViewListener while also feeding an ad blocker and a blacklist checker. Loads go through
 * loadUrlWithHeaders, which clears the listener's error page, reports the load, starts it and
 * checks the URL against the blacklist. The page client stores the URL of the page being loaded in
 * currentUrl, so request interception can hand it to the ad blocker along with each sub-resource
 * URL. Blacklist checks run again when a page finishes and when a title arrives, and navigation to
 * a blacklisted URL is replaced by a bundled local page.
 */
package com.valtatra.home.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtatra.blacklist.BlackListManager;
import com.valtatra.blacklist.BlackListPresenter;
import com.valtatra.blacklist.BlackListView;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.download.downloads.DownloadHelpers;
import com.valtatra.rule.adblock.WebAdBlocker;
import com.valtatra.search.DataController;
import com.valtatra.webview.BrowserWebView;
import com.valtatra.webview.WebViewConfig;

import java.util.Map;

/**
 * Controller for WebView
 *
 */

public class WebViewController {

    /**
     * A null view is tolerated: the constructor then installs no clients or download listener, and
     * loadUrlWithHeaders does nothing.
     */
    private BrowserWebView webView;
    private WebViewListener listener;
    private WebAdBlocker adBlockFilter;
    private BlackListPresenter blacklistChecker;

    /**
     * Holds the URL from the latest onPageStarted; shouldInterceptRequest passes it to the ad
     * blocker as the page context for each sub-request.
     */
    private String currentUrl;

    /**
     * pageClient and chromeClient are field initializers, so they are already built when this body
     * runs. The ad blocker and blacklist presenter are created even without a view, and the
     * presenter gets the same view, which may be null.
     */
    public WebViewController(BrowserWebView webView, WebViewListener listener, BlackListView blackListView) {
        this.webView = webView;
        this.listener = listener;
        if (this.webView != null) {
            this.webView.setWebViewClient(pageClient);
            this.webView.setWebChromeClient(chromeClient);
            this.webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                            long contentLength) {
                    // The context is read when the download begins, and a download starts only
                    // when that context is an Activity; otherwise the request is dropped without
                    // notice.
                    if (WebViewController.this.webView != null) {
                        Context c = WebViewController.this.webView.getContext();
                        if(c != null && c instanceof Activity) {
                            Activity activity = (Activity) WebViewController.this.webView.getContext();
                            DownloadHelpers.startDownload(activity, url, contentLength, contentDisposition, mimetype);
                        }
                    }
                }
            });
        }

        adBlockFilter = new WebAdBlocker();
        blacklistChecker = new BlackListPresenter(blackListView, WebViewController.this.webView);
    }

    public void loadUrl(String url, int uriFrom) {
        loadUrlWithHeaders(url, null, uriFrom);
    }

    public void loadUrlWithHeaders(String url, Map<String, String> headers, int uriFrom) {
        if (webView != null) {
            if (listener != null) {
                // The error page is removed and the load reported before webView.loadUrl runs, so
                // the listener has updated its state before the new page starts.
                listener.removeWebViewErrorPage();
                listener.onLoadUrl(url, uriFrom);
            }
            webView.loadUrl(url, headers);

            // Checks the requested URL only after the load has started; redirected and final URLs
            // are checked again in onPageFinished and onReceivedTitle.
            if (blacklistChecker != null) {
                blacklistChecker.checkBlackList(url);
            }
        }
    }

    private final WebViewClient pageClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            if (adBlockFilter != null) {
                adBlockFilter.setUrl(url);
            }
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (adBlockFilter != null) {
                adBlockFilter.onPageFinished(webView);
            }
            if (listener != null) {
                listener.onPageFinished(view, url);
            }

            String originUrl = url;
            LogUtils2.d("HomeTab", "onPageFinished, do checkBlackList, url: " + originUrl);

            // Checks again with the finished URL and the view itself, because the page that
            // finished may have a different URL from the one that was requested.
            if (blacklistChecker != null) {
                blacklistChecker.checkUrlAndViews(originUrl, view);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Tests the target url. When it is blacklisted, loading stops and the local
            // blacklist page is loaded in its place.
            if (BlackListManager.isBlackUrl(url)) {
                if (webView != null) {
                    webView.stopLoading();
                }

                // The blacklist page goes through loadUrlWithHeaders, so the listener sees a new
                // load with URL_FROM_DEFAULT; returning true stops WebView from going on with the
                // original navigation.
                loadUrlWithHeaders("file:///android_asset/html/blacklist_page.html", null, WebViewConfig.URL_FROM_DEFAULT);
                return true;
            }
            // For URLs that are not blacklisted the listener decides; without a listener, false
            // lets WebView load the URL itself.
            if (listener != null) {
                return listener.shouldOverrideUrlLoading(view, url);
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, and the listener is not told.
            handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // Only a BrowserWebView records the new scale; the local name hides the webView field
            // here.
            if (view instanceof BrowserWebView) {
                BrowserWebView webView = (BrowserWebView) view;
                webView.setCurrentScale(newScale);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The ad blocker receives the request URL, the current page URL and null; a null
            // result lets WebView fetch the resource as usual.
            if (adBlockFilter != null) {
                return adBlockFilter.interceptRequest(view, url, currentUrl, null);
            }
            return null;
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The ad blocker hears of each progress step before the listener receives the
            // percentage.
            if (adBlockFilter != null) {
                adBlockFilter.onProgressChanged(view);
            }

            if (listener != null) {
                listener.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                listener.onReceivedTitle(view, title);
            }
            // Only non-empty titles are saved, together with the view's current URL, through
            // DataController; a null view saves a null URL.
            if (!TextUtils.isEmpty(title)) {
                String url = view == null ? null : view.getUrl();
                DataController.getInstance().requestSave(url, title);
            }

            // Unlike the save above, a null view gives an empty string here, so the checker never
            // receives a null URL from this path.
            String originUrl = view == null ? "" : view.getUrl();
            LogUtils2.d("HomeTab", "onReceivedTitle, do checkBlackList, url: " + originUrl);

            if (blacklistChecker != null) {
                blacklistChecker.checkUrlAndViews(originUrl, view);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (listener != null) {
                listener.onFavicon(view, icon);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (listener != null) {
                listener.onJsAlert(view, url, message, result);
            }
            // Returning true tells WebView the alert is handled here, so it shows no dialog of its
            // own; the listener receives result to answer it.
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            // Returning false leaves file selection to WebView's default handling, and uploadMsg
            // is never called here.
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Returning false lets WebView handle the prompt in its default way.
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // Returning true marks every console message as handled, so WebView does not log it
            // itself.
            return true;
        }

    };
}
