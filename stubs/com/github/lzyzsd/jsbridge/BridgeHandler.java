// Stand-in for the lzyzsd JsBridge library (not served by any registry): a small replacement over WebView.
package com.github.lzyzsd.jsbridge;

/**
 * Native side of a handler registered under a name with {@link BridgeWebView#registerHandler}; the
 * page reaches it with {@code WebViewJavascriptBridge.callHandler(name, data, callback)}.
 */
public interface BridgeHandler {

    /**
     * Handles one call from the page.
     *
     * @param data     the data the page sent, as text
     * @param function answers the page; may be called later and from any thread
     */
    void handler(String data, CallBackFunction function);
}
