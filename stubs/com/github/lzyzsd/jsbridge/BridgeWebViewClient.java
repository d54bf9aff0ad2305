// Stand-in for the lzyzsd JsBridge library (not served by any registry): a small replacement over WebView.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client a {@link BridgeWebView} needs: it injects the page side of the bridge when a page
 * finishes. Subclasses that override {@link #onPageStarted} or {@link #onPageFinished} call super;
 * {@link #onCustomShouldOverrideUrlLoading} and {@link #onCustomPageFinishd} are their hooks.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView != null) {
            webView.onBridgePageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            webView.onBridgePageFinished();
        }
        onCustomPageFinishd(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request != null && request.getUrl() != null ? request.getUrl().toString() : null;
        return onCustomShouldOverrideUrlLoading(url);
    }

    /**
     * Decides whether a navigation to {@code url} is handled by the app instead of the WebView.
     *
     * @return true when handled; the default lets the WebView load it
     */
    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        return false;
    }

    /**
     * Runs after a page has finished and the bridge is injected.
     */
    protected void onCustomPageFinishd(WebView view, String url) {
    }
}
