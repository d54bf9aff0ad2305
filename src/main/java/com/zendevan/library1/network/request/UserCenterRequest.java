package com.zendevan.library1.network.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.callback.ResultCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the account server, built by {@link Builder} and run through
 * {@link OKHttpClientManager}.
 */
public class UserCenterRequest {

    private final Request request;
    private final ImageView imageView;
    private final int errResId;

    private UserCenterRequest(Request request, ImageView imageView, int errResId) {
        this.request = request;
        this.imageView = imageView;
        this.errResId = errResId;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Sends the request; the callback hears of it on the main thread. An image request shows the
     * picture in its ImageView (or the error image) and hands the Set-Cookie value on.
     */
    public void execute(ResultCallback callback) {
        // An image request wraps the caller's callback, so the picture and the cookie are handled
        // before the caller hears anything.
        if (imageView != null) {
            callback = new ImageCallback(imageView, errResId, callback);
        }
        OKHttpClientManager.getInstance().execute(request, callback);
    }

    private static class ImageCallback extends ResultCallback<Bitmap> {
        private final ImageView imageView;
        private final int errResId;
        private final ResultCallback target;
        private String cookie;

        ImageCallback(ImageView imageView, int errResId, ResultCallback target) {
            this.imageView = imageView;
            this.errResId = errResId;
            this.target = target;
        }

        @Override
        public Bitmap parseNetworkResponse(Response response) throws Exception {
            // Only one Set-Cookie value is kept, the last one that okhttp reports, and its
            // attributes stay attached, unlike joinCookies.
            cookie = response.header("Set-Cookie");
            // A body that is not an image decodes to null. The default isSuccess treats null as
            // failure, so the error image is shown.
            return BitmapFactory.decodeStream(response.body().byteStream());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onResponse(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
            if (target != null) {
                // The caller receives the cookie string, not the bitmap.
                target.onResponse(cookie);
            }
        }

        @Override
        public void onResultFailed(Bitmap bitmap) {
            // A picture that could not be decoded goes the same way as an error, with a null
            // exception.
            onError(null);
        }

        @Override
        public void onError(Exception e) {
            // An errResId of 0 means no error image, and the view keeps whatever it showed.
            if (errResId != 0) {
                imageView.setImageResource(errResId);
            }
            if (target != null) {
                target.onError(e);
            }
        }
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private ImageView imageView;
        private int errResId;
        private File file;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // Null names or values are skipped quietly instead of reaching okhttp.
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public Builder params(Map<String, String> params) {
            if (params != null) {
                // A later value replaces an earlier one with the same key, but the key keeps its
                // first position in the order.
                this.params.putAll(params);
            }
            return this;
        }

        /** Adds the parameters in the map's own order. */
        public Builder addParamsOrder(Map<String, String> params) {
            // Same as params. The order comes from the LinkedHashMap kept here.
            return params(params);
        }

        public Builder addParams(String key, String value) {
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder errResId(int errResId) {
            this.errResId = errResId;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        private Request.Builder start(String fullUrl) {
            Request.Builder builder = new Request.Builder().url(fullUrl);
            // Headers keep the order in which they were added.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // okhttp sets the multipart content type (with its boundary) itself.
                if (file != null && "Content-Type".equalsIgnoreCase(header.getKey())) {
                    continue;
                }
                builder.addHeader(header.getKey(), header.getValue());
            }
            return builder;
        }

        public UserCenterRequest buildPost() {
            RequestBody body;
            if (file != null) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
                multipart.addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file));
                body = multipart.build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                body = form.build();
            }
            return new UserCenterRequest(start(url).post(body).build(), imageView, errResId);
        }

        public UserCenterRequest buildGet() {
            // The url must be a full http or https URL. Otherwise parse returns null and
            // newBuilder throws.
            HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
            // The parameters go into the query string in their kept order.
            for (Map.Entry<String, String> param : params.entrySet()) {
                httpUrl.addQueryParameter(param.getKey(), param.getValue());
            }
            return new UserCenterRequest(start(httpUrl.build().toString()).get().build(), imageView, errResId);
        }

        public UserCenterRequest buildImage() {
            // An image is fetched like any GET. Whether it is treated as an image is decided in
            // execute, by imageView being set.
            return buildGet();
        }
    }
}
