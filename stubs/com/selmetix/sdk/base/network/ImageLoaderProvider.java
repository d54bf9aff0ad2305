/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  The shared Volley image loader, set up with the ad SDK's context.
 */
package com.selmetix.sdk.base.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ImageLoaderProvider {

    private static ImageLoader sImageLoader;

    public static synchronized void init(Context context) {
        if (sImageLoader == null && context != null) {
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            sImageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()),
                    new ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(String url) {
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            cache.put(url, bitmap);
                        }
                    });
        }
    }

    public static synchronized ImageLoader getImageLoader() {
        return sImageLoader;
    }
}
