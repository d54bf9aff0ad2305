package com.valtatra.common.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

/** Loading into web views. */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    public static void loadUrl(WebView webView, String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Runs a script in the page ("javascript:" prefix optional). */
    public static void loadJavascript(WebView webView, String script) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        // The prefix is stripped so evaluateJavascript gets bare script and the older path does
        // not double it: "javascript:f()" -> "f()".
        String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        // evaluateJavascript exists from API 19. Its result is discarded.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }
}
