package com.valtatra.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Gives a new WebView the browser's settings: scripts and storage on, zoom controls, the stored
 * font size, no-image and private mode.
 */
public class BrowserWebViewFactory {

    /**
     * Keeps nothing; all the setup happens in init.
     */
    public BrowserWebViewFactory(Context context) {
    }

    /**
     * @param appContext the application context the page runs in
     */
    public void init(Context appContext, WebView webView) {
        // A null view is ignored.
        if (webView == null) {
            return;
        }
        WebViewSettings browserSettings = WebViewSettings.getInstance();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        // Taken from the stored font size index; for example, index 3 gives 115 percent.
        settings.setTextZoom(WebViewSettings.getTextZoom());
        // No-image mode stops images from loading on their own.
        settings.setLoadsImagesAutomatically(!browserSettings.isNoImageMode());
        boolean privateMode = browserSettings.isPrivateMode();
        // Private mode skips the cache, so every page is fetched fresh.
        settings.setCacheMode(privateMode ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }
}
