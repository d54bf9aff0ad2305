package com.common.interactive.tool.http;

/** What the host's HTTP service reports to the plug-in for one request. */
public interface HttpCallback {

    void onStart();

    /**
     * requestUrl lets one callback tell several requests apart.
     */
    void onSuccess(String response, String requestUrl);

    void onError(Exception e, String requestUrl);

    void onFinish();
}
