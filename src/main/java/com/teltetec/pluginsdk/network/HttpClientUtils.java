package com.teltetec.pluginsdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.teltetec.pluginsdk.network.callback.HttpResultListener;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The news shell's HTTP client (okhttp), set up once by init. Requests carry a namespace as their
 * tag, so that cancel drops every call still pending under it. Results reach the listener on the
 * main thread: onStart, then onSuccess or onError, then onFinish.
 */
public class HttpClientUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static OkHttpClient client = new OkHttpClient();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static boolean isNetworkAvailable() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void get(Object namespace, String url, Map<String, String> params, Map<String, String> headers,
                           HttpResultListener listener, int connTimeOut, int writeTimeOut, int readTimeOut) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            fail(null, new IOException("bad url " + url), listener);
            return;
        }
        HttpUrl.Builder withQuery = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                withQuery.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        send(builder(namespace, withQuery.build().toString(), headers).get(), listener, connTimeOut, writeTimeOut, readTimeOut);
    }

    public static void post(Object namespace, String url, Map<String, String> params, Map<String, String> headers,
                            HttpResultListener listener, int connTimeOut, int writeTimeOut, int readTimeOut) {
        send(builder(namespace, url, headers).post(form(params)), listener, connTimeOut, writeTimeOut, readTimeOut);
    }

    public static void put(Object namespace, String url, Map<String, String> params, Map<String, String> headers,
                           HttpResultListener listener, int connTimeOut, int writeTimeOut, int readTimeOut) {
        send(builder(namespace, url, headers).put(form(params)), listener, connTimeOut, writeTimeOut, readTimeOut);
    }

    public static void delete(Object namespace, String url, Map<String, String> params, Map<String, String> headers,
                              HttpResultListener listener, int connTimeOut, int writeTimeOut, int readTimeOut) {
        send(builder(namespace, url, headers).delete(form(params)), listener, connTimeOut, writeTimeOut, readTimeOut);
    }

    public static void cancel(Object namespace) {
        if (namespace == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (namespace.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (namespace.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static Request.Builder builder(Object namespace, String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).tag(namespace);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private static FormBody form(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return form.build();
    }

    /** Timeouts are in seconds; 0 or less keeps the client's own. */
    private static void send(Request.Builder builder, final HttpResultListener listener,
                             int connTimeOut, int writeTimeOut, int readTimeOut) {
        final Request request;
        try {
            request = builder.build();
        } catch (RuntimeException e) {
            fail(null, e, listener);
            return;
        }
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(request);
                }
            });
        }
        OkHttpClient.Builder timed = client.newBuilder();
        if (connTimeOut > 0) {
            timed.connectTimeout(connTimeOut, TimeUnit.SECONDS);
        }
        if (writeTimeOut > 0) {
            timed.writeTimeout(writeTimeOut, TimeUnit.SECONDS);
        }
        if (readTimeOut > 0) {
            timed.readTimeout(readTimeOut, TimeUnit.SECONDS);
        }
        timed.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e, listener);
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(call, e, listener);
                    return;
                }
                if (!response.isSuccessful()) {
                    fail(call, new IOException("HTTP " + response.code()), listener);
                    return;
                }
                if (listener != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(body, call.request().url().toString());
                            listener.onFinish();
                        }
                    });
                }
            }
        });
    }

    private static void fail(final Call call, final Exception e, final HttpResultListener listener) {
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(call, e);
                    listener.onFinish();
                }
            });
        }
    }
}
