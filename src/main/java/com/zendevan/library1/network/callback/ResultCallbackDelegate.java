package com.zendevan.library1.network.callback;

import com.zendevan.library1.network.OKHttpClientManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Adapts okhttp's Callback to a {@link ResultCallback}: parses the reply on the network thread and
 * posts the outcome to the main thread.
 */
public class ResultCallbackDelegate implements Callback {

    private final ResultCallback callback;

    public ResultCallbackDelegate(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A cancelled call also arrives here as a failure. It is reported as onCancel, not as an
        // error.
        if (call.isCanceled()) {
            OKHttpClientManager.getInstance().sendCancelResultCallback(callback);
        } else {
            OKHttpClientManager.getInstance().sendErrorResultCallback(e, callback);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call call, Response response) {
        try {
            // A non-2xx status is never parsed. It is reported as an IOException naming the code,
            // for example "HTTP 500".
            if (!response.isSuccessful()) {
                OKHttpClientManager.getInstance().sendErrorResultCallback(
                        new IOException("HTTP " + response.code()), callback);
                return;
            }
            // Parsing runs on okhttp's thread. Any exception from it, bad JSON included, ends in
            // onError.
            Object result = callback.parseNetworkResponse(response);
            if (callback.isSuccess(result)) {
                OKHttpClientManager.getInstance().sendSuccessResultCallback(result, callback);
            } else {
                OKHttpClientManager.getInstance().sendFailedResultCallback(result, callback);
            }
        } catch (Exception e) {
            OKHttpClientManager.getInstance().sendErrorResultCallback(e, callback);
        } finally {
            // Closed on every path, so the connection is released even when the body was left
            // unread.
            response.close();
        }
    }
}
