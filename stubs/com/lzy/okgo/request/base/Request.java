// Stand-in for OkGo's Request (com.lzy.okgo, not served by any registry): one GET or POST over
// okhttp 3, built by OkGo.get/OkGo.post.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * A request: GET sends the parameters in the query string, POST as a form body.
 */
public class Request {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private final HttpParams params = new HttpParams();
    private final Headers.Builder headers = new Headers.Builder();
    private OkHttpClient client;
    private Object tag;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Sends the call through this client instead of OkGo's. */
    public Request client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public Request params(HttpParams params) {
        this.params.put(params);
        return this;
    }

    /** Marks the call so that OkGo.cancelTag can cancel it. */
    public Request tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Sets a header, replacing the values it had. */
    public Request headers(String name, String value) {
        headers.set(name, value);
        return this;
    }

    public Request removeHeader(String name) {
        headers.removeAll(name);
        return this;
    }

    /** Builds the okhttp call; nothing is sent until it is executed. */
    public Call getRawCall() {
        HttpUrl httpUrl = HttpUrl.get(url);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(headers.build()).tag(tag);
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), value);
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            builder.url(httpUrl).method(method, form.build());
        }
        OkHttpClient c = client != null ? client : OkGo.getInstance().getOkHttpClient();
        return c.newCall(builder.build());
    }

    /**
     * Sends the call in the background and reports to the callback on the main thread. A failed
     * connection, an answer other than 2xx or a body the callback cannot convert goes to onError.
     */
    public <T> void execute(final Callback<T> callback) {
        final Call call;
        try {
            call = getRawCall();
        } catch (RuntimeException e) {
            MAIN.post(() -> {
                callback.onError(new Response<T>(null, e, null));
                callback.onFinish();
            });
            return;
        }
        MAIN.post(() -> callback.onStart(Request.this));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Fails at once, unlike OkGo, which first retries a failed connection, three times
                // by default.
                deliver(callback, null, e, null);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) {
                        deliver(callback, null, new IOException("HTTP " + raw.code()), raw);
                    } else {
                        deliver(callback, callback.convertResponse(raw), null, raw);
                    }
                } catch (Throwable e) {
                    deliver(callback, null, e, raw);
                } finally {
                    raw.close();
                }
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, T body, Throwable error, okhttp3.Response raw) {
        final Response<T> response = new Response<>(body, error, raw);
        MAIN.post(() -> {
            try {
                if (error == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            } finally {
                callback.onFinish();
            }
        });
    }
}
