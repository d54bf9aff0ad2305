package com.zendevan.library1.network.callback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives one request's lifecycle. {@link #parseNetworkResponse} runs on the network thread;
 * every other method runs on the main thread.
 */
public abstract class ResultCallback<T> {

    /** Used when a caller passes no callback: reads nothing and ignores every outcome. */
    public static final ResultCallback DEFAULT_REQUEST_CALLBACK = new ResultCallback<Object>() {
    };

    public void onBeforeRequest(Request request) {
    }

    public void onAfterRequest() {
    }

    /** The server answered and reported success. */
    public void onResponse(T response) {
    }

    /** The server answered with a failure code. */
    public void onResultFailed(T response) {
    }

    public void onError(Exception e) {
    }

    public void onCancel() {
    }

    /** Turns the HTTP reply into the result; the default reads nothing. */
    public T parseNetworkResponse(Response response) throws Exception {
        // With this default every reply parses to null, and isSuccess below treats null as
        // failure, so onResultFailed runs.
        return null;
    }

    /** Whether a parsed result counts as success. */
    public boolean isSuccess(T result) {
        // Subclasses whose replies carry a code override this to require code 200.
        return result != null;
    }
}
