/*
 * Sends the SDK's two POST requests, event upload and config fetch, through one lazily built
 * OkHttp client. Each call wraps its map in an EncryptJsonRequestBody, enqueues it asynchronously,
 * and routes the outcome through parseResponse into the NetworkCallback. Transport failures arrive
 * as code -1, missing input as 1000, and a null response or body as 1001. Non-2xx statuses arrive
 * with their HTTP code, and 2xx bodies are decrypted by Des3Util before onSuccess. Apart from the
 * input checks, callbacks run on OkHttp's background threads, not the caller's thread.
 */
package com.galdetix.anticheatsdk.network;

import android.text.TextUtils;

import com.galdetix.anticheatsdk.anticheat.Des3Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {
    /**
     * Built on first use and then shared by all requests.
     */
    private static OkHttpClient sClient;

    public static void onEvent(Map<String, Object> params, final NetworkCallback callback) {
        if (params == null) {
            // Code 1000 marks missing input and is reported on the caller's thread before any
            // request is made.
            callError(1000, new NullPointerException("params is null"), callback);
            return;
        }
        OkHttpClient client = getOKHttpClient();
        Request request =
                new Request.Builder()
                        .url(NetworkConstants.PATH.PATH_UPLOAD_EVENT)
                        .post(new EncryptJsonRequestBody(params))
                        .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callError(-1, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An IOException thrown while reading the body leaves onResponse instead of
                // reaching callError.
                parseResponse(response, callback);
            }
        });
    }

    public static void getConfig(String appId, final NetworkCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            callError(1000, new NullPointerException("params is null"), callback);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        OkHttpClient client = getOKHttpClient();
        Request request =
                new Request.Builder()
                        .url(NetworkConstants.PATH.PATH_GET_CONFIG)
                        .post(new EncryptJsonRequestBody(map))
                        .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callError(-1, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                parseResponse(response, callback);
            }
        });
    }

    private static void parseResponse(Response response, NetworkCallback callback)
            throws IOException {
        if (response == null) {
            callError(1001, null, callback);
            return;
        }
        int code = response.code();
        // Any status outside 200 to 299, such as 404 or 500, is passed on as the error code with a
        // null throwable.
        if (code < 200 || code >= 300) {
            callError(code, null, callback);
            return;
        }
        // 204 No Content and 205 Reset Content carry no body, so onSuccess receives null without a
        // read.
        if (code != 204 && code != 205) {
            ResponseBody body = response.body();
            if (body == null) {
                callError(1001, null, callback);
            } else {
                // body.string() reads the whole body; callers receive and parse the decrypted
                // text.
                callSuccess(Des3Util.decrypt(body.string()), callback);
            }
        } else {
            callSuccess(null, callback);
        }
    }

    private static void callError(int code, Throwable throwable, NetworkCallback callback) {
        if (callback != null) {
            callback.onError(code, throwable);
        }
    }

    private static void callSuccess(String result, NetworkCallback callback) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private static OkHttpClient getOKHttpClient() {
        if (sClient == null) {
            // All three timeouts are 10 seconds, and redirects are followed. UAInterceptor is a
            // network interceptor, so it sees each request actually sent, including redirect hops.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .addNetworkInterceptor(new UAInterceptor());
            sClient = builder.build();
        }
        return sClient;
    }
}
