/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here). The shared Volley image loader, made on first use with the ad SDK's
 * context.
 */
package com.selmetix.sdk.base.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.selmetix.windad.WindAds;

import java.io.File;

public class ImageLoaderProvider {

    private static ImageLoader sImageLoader;

    /**
     * @return the loader, or null before the ad SDK has started
     */
    public static synchronized ImageLoader getImageLoader() {
        Context context = WindAds.sharedAds().getContext();
        if (sImageLoader == null && context != null) {
            RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            sImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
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
        return sImageLoader;
    }
}
