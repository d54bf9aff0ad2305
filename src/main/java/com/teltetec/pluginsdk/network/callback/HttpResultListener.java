package com.teltetec.pluginsdk.network.callback;

import okhttp3.Call;
import okhttp3.Request;

/** The outcome of one HttpClientUtils request, on the main thread. */
public interface HttpResultListener {
    void onStart(Request request);

    /**
     * For GET, requestUrl includes the appended query parameters.
     */
    void onSuccess(String response, String requestUrl);

    void onError(Call call, Exception e);

    void onFinish();
}
