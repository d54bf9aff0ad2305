package com.welvalor.sdk.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welvalor.sdk.image.option.DisplayOptions;
import com.welvalor.sdk.volley.FeedbackRequestQueue;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads file and http images into ImageViews off the main thread, scaled down to thumbnail size.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final int MAX_SIZE = 320;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void displayImage(final ImageView view, final String uri, final DisplayOptions options) {
        view.setTag(uri);
        if (options != null && options.defaultImageRes != 0) {
            view.setImageResource(options.defaultImageRes);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(view.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else if (options != null && options.errorImageRes != 0) {
                            view.setImageResource(options.errorImageRes);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri) {
        try {
            if (uri.startsWith("http")) {
                Response response = FeedbackRequestQueue.client().newCall(new Request.Builder().url(uri).build()).execute();
                try {
                    byte[] data = response.body().bytes();
                    BitmapFactory.Options netBounds = new BitmapFactory.Options();
                    netBounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, netBounds);
                    BitmapFactory.Options netScaled = new BitmapFactory.Options();
                    netScaled.inSampleSize = Math.max(1, Math.max(netBounds.outWidth, netBounds.outHeight) / MAX_SIZE);
                    return BitmapFactory.decodeByteArray(data, 0, data.length, netScaled);
                } finally {
                    response.close();
                }
            }
            String path = Uri.parse(uri).getPath();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options scaled = new BitmapFactory.Options();
            scaled.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / MAX_SIZE);
            return BitmapFactory.decodeFile(path, scaled);
        } catch (Exception e) {
            return null;
        }
    }
}
