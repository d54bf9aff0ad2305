/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Asks the ad server for an ad of a placement (POST of the request as JSON;
 * reply {"code":0,"ads":[...]}) and answers on the main thread.
 */
package com.selmetix.sdk.base.request;

import android.os.Handler;
import android.os.Looper;

import com.selmetix.sdk.base.models.BaseAdUnit;
import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.models.SigmobError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AdRequester {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void request(String url, final LoadAdRequest request, final AdLifecycleCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("placement_id", request.getPlacementId()).put("ad_type", request.getAdType())
                    .put("user_id", request.getUserId()).put("load_id", request.getLoadId());
            for (Map.Entry<String, Object> option : request.getOptions().entrySet()) {
                if (option.getValue() instanceof String || option.getValue() instanceof Number) {
                    body.put(option.getKey(), option.getValue());
                }
            }
        } catch (Exception ignored) {
        }
        Request httpRequest = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        HTTP.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(SigmobError.ERROR_SIGMOB_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject reply = new JSONObject(response.body().string());
                    JSONArray ads = reply.optJSONArray("ads");
                    if (reply.optInt("code", -1) != 0 || ads == null || ads.length() == 0) {
                        fail(SigmobError.ERROR_SIGMOB_AD_EMPTY, reply.optString("message", "no ad"));
                        return;
                    }
                    final BaseAdUnit unit = BaseAdUnit.fromJson(ads.getJSONObject(0));
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAdResponded(unit, request);
                        }
                    });
                } catch (Exception e) {
                    fail(SigmobError.ERROR_SIGMOB_REQUEST, String.valueOf(e.getMessage()));
                }
            }

            private void fail(final SigmobError error, final String message) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestFailed(error, message, request);
                    }
                });
            }
        });
    }
}
