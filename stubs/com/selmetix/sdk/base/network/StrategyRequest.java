/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Fetches the ad networks to try for a placement
 * (GET url?placement_id=..&user_id=..&count=..; reply {"code":0,"strategies":[{name,adapter,options}]})
 * and answers on the main thread.
 */
package com.selmetix.sdk.base.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.selmetix.sdk.base.models.ADStrategy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StrategyRequest {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(String url, int count, final String placementId, String userId,
                            final StrategyRequestListener listener) {
        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("placement_id", placementId)
                .appendQueryParameter("user_id", userId == null ? "" : userId)
                .appendQueryParameter("count", String.valueOf(count)).build();
        HTTP.newCall(new Request.Builder().url(uri.toString()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(0, "600100");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final List<ADStrategy> strategies = new ArrayList<>();
                try {
                    JSONObject reply = new JSONObject(response.body().string());
                    JSONArray list = reply.optJSONArray("strategies");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        Map<String, Object> options = new HashMap<>();
                        JSONObject opts = item.optJSONObject("options");
                        if (opts != null) {
                            for (Iterator<String> keys = opts.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                options.put(key, opts.get(key));
                            }
                        }
                        strategies.add(new ADStrategy(item.optString("name"), item.optString("adapter", null), options));
                    }
                } catch (Exception e) {
                    fail(response.code(), "600100");
                    return;
                }
                if (strategies.isEmpty()) {
                    fail(response.code(), "600103");
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(strategies, null);
                    }
                });
            }

            private void fail(final int status, final String code) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onErrorResponse(placementId, status, new Error(code));
                    }
                });
            }
        });
    }
}
