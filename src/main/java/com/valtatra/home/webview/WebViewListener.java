/*
 * Callbacks through which WebViewController reports loads, page lifecycle, titles, icons,
 * progress, JavaScript alerts and errors to its owner, and asks it whether to take over a
 * navigation.
 */
package com.valtatra.home.webview;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebView;

public interface WebViewListener {

    void onLoadUrl(String url, int mFrom);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onReceivedTitle(WebView view, String title);

    void onFavicon(WebView view, Bitmap icon);

    void onProgressChanged(int newProgress);

    void onJsAlert(WebView view, String url, String message, JsResult result);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void removeWebViewErrorPage();
}
