package com.welvalor.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvalor.sdk.AppConfig;
import com.welvalor.sdk.volley.FeedbackRequestQueue;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the feedback server. Results come back on the main thread; a failed request gives
 * null.
 */
public class FeedbackApi {

    public static final String BASE_URL = "https://feedback.example/api/feedback/";

    /** Gets the reply body, or null when the request failed. */
    public interface Callback {
        void onResult(String body);
    }

    /** Gets the server's id of the uploaded image, or null when the upload failed. */
    public interface UploadCallback {
        void onResult(long id, String imageId);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static FormBody.Builder form() {
        AppConfig config = AppConfig.getInstance();
        FormBody.Builder form = new FormBody.Builder();
        form.add("appId", String.valueOf(config.getAppId()));
        form.add("appKey", String.valueOf(config.getAppKey()));
        return form;
    }

    private static void send(Context context, String path, RequestBody body, final Callback callback) {
        FeedbackRequestQueue.client().newCall(new Request.Builder().url(BASE_URL + path).post(body).build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliver(callback, null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String text = null;
                            try {
                                text = response.isSuccessful() ? response.body().string() : null;
                            } catch (IOException e) {
                                // a connection that drops mid-body answers null, as a failed call does
                            }
                            deliver(callback, text);
                        } finally {
                            response.close();
                        }
                    }
                });
    }

    private static void deliver(final Callback callback, final String body) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(body);
            }
        });
    }

    public static void loadFeedbackList(Context context, int page, int limit, long templateId, Callback callback) {
        send(context, "list", form().add("page", String.valueOf(page)).add("limit", String.valueOf(limit))
                .add("template", String.valueOf(templateId)).add("device", deviceId(context)).build(), callback);
    }

    /** The feedback sent from this device, with replies. */
    public static void loadMineFeedbackList(Context context, int page, int limit, long templateId, Callback callback) {
        send(context, "mine", form().add("page", String.valueOf(page)).add("limit", String.valueOf(limit))
                .add("template", String.valueOf(templateId)).add("device", deviceId(context)).build(), callback);
    }

    public static void uploadImage(Context context, String path, final long id, final UploadCallback callback) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("appId", String.valueOf(AppConfig.getInstance().getAppId()))
                .addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        send(context, "upload", body, new Callback() {
            @Override
            public void onResult(String body) {
                String imageId = null;
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("code") == 200) {
                        imageId = json.optString("imageId", null);
                    }
                } catch (Exception e) {
                    imageId = null;
                }
                callback.onResult(id, imageId);
            }
        });
    }

    public static void commitFeedback(Context context, long templateId, String content, String contact, String memo,
                                      String pictures, String from, Callback callback) {
        send(context, "commit", form().add("template", String.valueOf(templateId)).add("content", content)
                .add("contact", contact).add("memo", String.valueOf(memo)).add("pictures", pictures)
                .add("from", String.valueOf(from)).add("device", deviceId(context)).build(), callback);
    }

    /** Identifies this install to the server, so "my feedback" finds what it sent. */
    private static String deviceId(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("feedback_cache", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
