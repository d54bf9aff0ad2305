// Stand-in for the lzyzsd JsBridge library (not served by any registry): a small replacement over WebView.
package com.github.lzyzsd.jsbridge;

/**
 * Carries one answer across the bridge, in either direction.
 */
public interface CallBackFunction {

    /**
     * @param data the answer, as text
     */
    void onCallBack(String data);
}
