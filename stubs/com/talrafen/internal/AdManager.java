/*
 * Stand-in for the ad loader's ad manager (com.talrafen ad plug-in), an outside ad service that is
 * not rebuilt here. initAd asks the ad endpoint (AD_URL, answered by the replacement server) for a
 * banner, downloads its image with FileDownloader and hands it to the registered views.
 */
package com.talrafen.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdManager {

    public static final String AD_URL = "http://ads.example/talrafen/ad";

    private static final AdManager INSTANCE = new AdManager();

    private final List<AdViewListener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(Context context, AdViewListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void initAd(final Context context) {
        new Thread("talrafen-ad") {
            @Override
            public void run() {
                File image = null;
                String error = null;
                try {
                    File dir = new File(context.getCacheDir(), "talrafen");
                    File json = FileDownloader.download(context, new URL(AD_URL), dir + File.separator, "ad.json", false);
                    String text = json == null ? null : FileUtils2.readFile(json.getAbsolutePath());
                    String src = text == null ? null : new JSONObject(text).optString("image", null);
                    if (src == null) {
                        error = "no ad";
                    } else {
                        String name = "ad_" + Integer.toHexString(src.hashCode());
                        image = FileDownloader.download(context, new URL(FileUtils2.upgradeToHttps(src)),
                                dir + File.separator, name, false);
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                deliver(image, error);
            }
        }.start();
    }

    private void deliver(final File image, final String error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<AdViewListener> listeners;
                synchronized (AdManager.this) {
                    listeners = new ArrayList<>(mListeners);
                    mListeners.clear();
                }
                for (AdViewListener listener : listeners) {
                    if (image != null && image.isFile()) {
                        listener.onAdLoaded(image);
                    } else {
                        listener.onAdFailed(error == null ? "download failed" : error);
                    }
                }
            }
        });
    }
}
