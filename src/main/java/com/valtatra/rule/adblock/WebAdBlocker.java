package com.valtatra.rule.adblock;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.valtatra.common.AppContext;
import com.valtatra.webview.BrowserBridgeWebView;

import java.io.ByteArrayInputStream;

/**
 * Applies the ad-block rules of {@link AdBlockManager} to one WebView page: sub-resource
 * requests that match a rule are answered with an empty response, and the element-hiding script
 * for the page is injected while it loads and when it finishes.
 */
public class WebAdBlocker {

    private String pageUrl;
    /**
     * Reset by setUrl, so each page gets its script injected once while loading.
     */
    private boolean scriptInjected;

    public WebAdBlocker() {
        AdRuleLoader.loadOnce(AppContext.getContext());
    }

    /**
     * A new page starts: its URL becomes the document URL of the requests that follow.
     */
    public void setUrl(String url) {
        pageUrl = url;
        scriptInjected = false;
    }

    /**
     * Injects the element-hiding script once the page has begun to render.
     */
    public void onProgressChanged(WebView view) {
        // Progress runs from 0 to 100. If the injection returns false (blocking off, whitelisted,
        // or no script), later progress calls try again.
        if (!scriptInjected && view != null && view.getProgress() >= 30) {
            scriptInjected = injectScripts(view);
        }
    }

    /**
     * Injects the element-hiding and the manual-rule scripts and counts the page.
     */
    public void onPageFinished(WebView view) {
        // Injects again even if the script went in during loading. The page is counted only when
        // something was injected.
        if (view != null && injectScripts(view)) {
            AdBlockManager.getInstance().markProcessed(pageUrl);
        }
    }

    /** The ad-block switch, and a bridge view's own switch. */
    private static boolean isEnabled(WebView view) {
        return AdBlockPrefs.isEnabled()
                && !(view instanceof BrowserBridgeWebView && !((BrowserBridgeWebView) view).isAdBlockEnabled());
    }

    private boolean injectScripts(WebView view) {
        if (!isEnabled(view) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        AdBlockManager manager = AdBlockManager.getInstance();
        if (manager.isWhiteDomain(pageUrl)) {
            return false;
        }
        String script = manager.getBlockScript(pageUrl);
        String local = manager.getLocalAdScript(pageUrl);
        if (TextUtils.isEmpty(script) && TextUtils.isEmpty(local)) {
            return false;
        }
        StringBuilder js = new StringBuilder();
        if (!TextUtils.isEmpty(script)) {
            // The script assigns its module to a global; start() runs the rules and re-arms its timer.
            String module = script.substring(0, script.indexOf('=')).trim();
            js.append(script).append(module).append(".start();");
        }
        if (!TextUtils.isEmpty(local)) {
            js.append(local);
        }
        view.evaluateJavascript(js.toString(), null);
        return true;
    }

    /**
     * Returns an empty response for a request that an ad rule blocks, null to let it load.
     *
     * @param url         the requested resource
     * @param documentUrl the page that asks for it
     * @param request     the request, when known; a main-frame request is never blocked
     */
    public WebResourceResponse interceptRequest(WebView view, String url, String documentUrl,
                                                WebResourceRequest request) {
        // A main-frame request is never blocked, so the page itself always loads. An empty URL is
        // let through as well.
        if (!isEnabled(view) || TextUtils.isEmpty(url)
                || (request != null && request.isForMainFrame())) {
            return null;
        }
        // Without a document URL, the page set by setUrl stands in.
        String page = documentUrl != null ? documentUrl : pageUrl;
        AdBlockManager manager = AdBlockManager.getInstance();
        if (manager.isWhiteDomain(page) || !manager.shouldBlock(url, page)) {
            return null;
        }
        // A zero-byte body takes the place of the blocked resource.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
