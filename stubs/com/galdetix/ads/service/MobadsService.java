/*
 * Stand-in for the ads SDK shell's service (com.galdetix.ads.service) of the outside ad plug-in,
 * which is not rebuilt here: draw-feed ads come from the ad server (http://ads.example/sigmob/ads)
 * for the ad sense id; render makes the ad's view (its image, tappable) on the main thread.
 */
package com.galdetix.ads.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.galdetix.ads.MobileAds;
import com.galdetix.ads.bean.AdRequestParams;
import com.galdetix.ads.bean.ExpressDrawFeedEntity;
import com.galdetix.ads.listener.ExpressDrawFeedInteractionListener;
import com.galdetix.ads.listener.ExpressDrawFeedLoadListener;
import com.galdetix.ads.listener.ExpressDrawFeedVideoListener;
import com.selmetix.sdk.base.common.SDKConfig;
import com.selmetix.sdk.base.models.BaseAdUnit;
import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.models.SigmobError;
import com.selmetix.sdk.base.request.AdLifecycleCallback;
import com.selmetix.sdk.base.request.AdRequester;
import com.we.sdk.bean.DownloadListener;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.UUID;

public class MobadsService {

    private static final ExpressDrawFeedApi API = new ExpressDrawFeedApi();

    public static ExpressDrawFeedApi getExpressDrawFeedApi() {
        return API;
    }

    /** Draw-feed ads. */
    public static class ExpressDrawFeedApi {
        private static final int AD_TYPE_DRAW = 3;
        private final Handler mMain = new Handler(Looper.getMainLooper());

        public void loadExpressDrawFeedAd(AdRequestParams params, final ExpressDrawFeedLoadListener listener) {
            LoadAdRequest request = new LoadAdRequest(null, params.getAdSenseId(), AD_TYPE_DRAW,
                    UUID.randomUUID().toString(), null);
            AdRequester.request(SDKConfig.sharedInstance().getAdsUrl(), request, new AdLifecycleCallback() {
                @Override
                public void onAdReady(BaseAdUnit adContent) {
                }

                @Override
                public void onAdResponded(BaseAdUnit adContent, LoadAdRequest loadAdRequest) {
                    listener.onExpressDrawFeedLoad(Collections.singletonList(new ExpressDrawFeedEntity(adContent)));
                }

                @Override
                public void onDownloadFailed(BaseAdUnit adContent, String error) {
                    listener.onError(-1, error);
                }

                @Override
                public void onRequestFailed(SigmobError error, String message, LoadAdRequest request) {
                    listener.onError(error.getErrorCode(), message);
                }
            });
        }

        public void render(final ExpressDrawFeedEntity entity) {
            Context context = MobileAds.getContext();
            final ExpressDrawFeedInteractionListener listener = entity.getInteractionListener();
            if (context == null) {
                if (listener != null) {
                    listener.onRenderFail(null, "ads not initialised", -1);
                }
                return;
            }
            final ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getInteractionListener() != null) {
                        entity.getInteractionListener().onAdClicked(v, 0);
                    }
                }
            });
            entity.setAdView(view);
            new Thread("draw-ad-image") {
                @Override
                public void run() {
                    android.graphics.Bitmap bitmap = null;
                    try (InputStream in = new URL(entity.getUnit().getMaterial().image_src).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception ignored) {
                    }
                    final android.graphics.Bitmap image = bitmap;
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) {
                                return;
                            }
                            if (image == null) {
                                listener.onRenderFail(view, "image unavailable", -2);
                            } else {
                                view.setImageBitmap(image);
                                listener.onRenderSuccess(view, image.getWidth(), image.getHeight());
                                listener.onAdShow(view, 0);
                            }
                        }
                    });
                }
            }.start();
        }

        public void destroy(ExpressDrawFeedEntity entity) {
            entity.setAdView(null);
            entity.setVideoListener(null);
            entity.setInteractionListener(null);
        }

        public void registerExpressDrawFeedVideoListener(ExpressDrawFeedEntity entity, ExpressDrawFeedVideoListener listener) {
            entity.setVideoListener(listener);
        }

        public void registerExpressDrawFeedInteractionListener(ExpressDrawFeedEntity entity,
                                                               ExpressDrawFeedInteractionListener listener) {
            entity.setInteractionListener(listener);
        }

        /** The ads here download no apps, so the listener stays idle. */
        public void registerDownloadListener(Activity activity, ExpressDrawFeedEntity entity, DownloadListener listener) {
            if (listener != null) {
                listener.onIdle();
            }
        }

        public void setCanInterruptVideoPlay(ExpressDrawFeedEntity entity, boolean canInterrupt) {
            entity.setCanInterruptVideoPlay(canInterrupt);
        }
    }
}
