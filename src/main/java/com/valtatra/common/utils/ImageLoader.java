package com.valtatra.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** Loads images from URLs into views (through Picasso). */
public final class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        // The application context keeps Picasso from holding an activity beyond its life.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public void load(String url, ImageView view) {
        load(url, view, 0, 0, 0, 0, null);
    }

    public void load(String url, ImageView view, int placeholderRes) {
        // The same resource serves as placeholder and error image.
        load(url, view, placeholderRes, placeholderRes, 0, 0, null);
    }

    public void load(String url, ImageView view, Callback callback) {
        load(url, view, 0, 0, 0, 0, callback);
    }

    /**
     * Loads {@code url} into {@code view}. Resource ids of 0 or less are not used; width and height
     * above 0 resize the image. An empty URL shows the placeholder and reports an error.
     */
    public void load(String url, ImageView view, int placeholderRes, int errorRes, int width, int height,
                     Callback callback) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Only the placeholder is set for an empty URL. errorRes is not used.
            if (placeholderRes > 0) {
                view.setImageResource(placeholderRes);
            }
            if (callback != null) {
                // The error is reported before load returns.
                callback.onError();
            }
            return;
        }
        RequestCreator request = Picasso.with(context).load(url);
        if (placeholderRes > 0) {
            request.placeholder(placeholderRes);
        }
        if (errorRes > 0) {
            request.error(errorRes);
        }
        if (width > 0 && height > 0) {
            // Both sizes must be above 0. centerInside keeps the aspect ratio: 400x200 into
            // 100x100 gives 100x50.
            request.resize(width, height).centerInside();
        }
        request.into(view, callback);
    }
}
