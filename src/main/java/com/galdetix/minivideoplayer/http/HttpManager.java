/*
 * Singleton around one OkHttpClient that sends GET and POST requests asynchronously and forwards
 * OkHttp's result to the caller's Callback. An empty URL, a null POST body, or an enqueue that
 * throws is reported at once on the calling thread as onFailure with a null call and a null
 * exception, so callbacks must accept nulls. Real results arrive on OkHttp's worker threads, not
 * the main thread, and a null callback means results are dropped.
 */
package com.galdetix.minivideoplayer.http;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {

    public static final int STATE_SUCCESS = 200;
    public static final String URL_GET_PLAYER = "https://player.example/v2/apiPlayer/getPlayer";
    private static volatile HttpManager sInstance;
    private OkHttpClient mOkHttpClient;

    // 私有化构造方法
    private HttpManager() {
        // One client is shared by all requests so they reuse its connection pool and threads.
        mOkHttpClient = new OkHttpClient();
    }

    // 获取单例
    public static HttpManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    public void getRequest(final String url, final Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(null, null);
            }
            return;
        }

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        deliveryResult(callback, mOkHttpClient.newCall(request));
    }

    public void postRequest(final String url, final RequestBody body, final Callback callback) {
        if (TextUtils.isEmpty(url) || body == null) {
            if (callback != null) {
                callback.onFailure(null, null);
            }
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        deliveryResult(callback, mOkHttpClient.newCall(request));
    }

    /**
     * Wraps the caller's callback so that a null one is tolerated; OkHttp then calls exactly one
     * of the two methods for the call.
     */
    private void deliveryResult(final Callback realCallback, Call call) {
        if (call == null) {
            if (realCallback != null) {
                realCallback.onFailure(null, null);
            }
            return;
        }
        try {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (realCallback != null) {
                        realCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (realCallback != null) {
                        // The response is passed on unclosed, so the caller's onResponse must
                        // close its body.
                        realCallback.onResponse(call, response);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            if (realCallback != null) {
                realCallback.onFailure(null, null);
            }
        }
    }

}
