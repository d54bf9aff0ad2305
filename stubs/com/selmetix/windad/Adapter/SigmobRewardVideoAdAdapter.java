/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  The Sigmob network's own rewarded-video adapter. The "video" is the ad's
 * image in a full-screen dialog with a countdown of the ad's duration: closing it after the count
 * ends earns the reward, closing it before does not; tapping the image is a click.
 */
package com.selmetix.windad.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetix.sdk.base.common.SDKConfig;
import com.selmetix.sdk.base.models.BaseAdUnit;
import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.models.SigmobError;
import com.selmetix.sdk.base.request.AdLifecycleCallback;
import com.selmetix.sdk.base.request.AdRequester;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.base.WindVideoAdBridge;
import com.selmetix.windad.rewardedVideo.WindRewardAdRequest;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class SigmobRewardVideoAdAdapter {

    /** Results of a load. */
    public interface LoadCallback {
        void onLoaded(BaseAdUnit unit);

        void onFailed(String message);
    }

    /** What happens while the video shows. */
    public interface PlayCallback {
        void onStart();

        void onClick();

        void onEnd();

        void onClose(boolean complete);
    }

    public void initializeSdk(Context context, String appId, WindVideoAdBridge bridge) {
        if (!WindAds.isInited) {
            WindAds.sharedAds().startWithOptions(context, appId, null);
        }
        bridge.initSuccess();
    }

    public void loadAd(WindRewardAdRequest request, final LoadCallback callback) {
        LoadAdRequest loadRequest = new LoadAdRequest(request.getUserId(), request.getPlacementId(),
                request.getAdType(), UUID.randomUUID().toString(), request.getOptions());
        AdRequester.request(SDKConfig.sharedInstance().getAdsUrl(), loadRequest, new AdLifecycleCallback() {
            @Override
            public void onAdReady(BaseAdUnit adContent) {
            }

            @Override
            public void onAdResponded(BaseAdUnit adContent, LoadAdRequest loadAdRequest) {
                callback.onLoaded(adContent);
            }

            @Override
            public void onDownloadFailed(BaseAdUnit adContent, String error) {
                callback.onFailed(error);
            }

            @Override
            public void onRequestFailed(SigmobError error, String message, LoadAdRequest request) {
                callback.onFailed(error + ": " + message);
            }
        });
    }

    public void show(Activity activity, final BaseAdUnit unit, final PlayCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        final ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView countdown = new TextView(activity);
        countdown.setTextColor(Color.WHITE);
        countdown.setPadding(24, 24, 24, 24);
        root.addView(countdown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        final TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(root);
        dialog.setCancelable(false);
        final int[] left = {unit.getMaterial().video_duration > 0 ? unit.getMaterial().video_duration : 15};
        final boolean[] complete = {false};
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (left[0] > 0) {
                    countdown.setText("奖励将于 " + left[0] + " 秒后发放");
                    left[0]--;
                    handler.postDelayed(this, 1000);
                } else {
                    complete[0] = true;
                    countdown.setText("奖励已发放");
                    callback.onEnd();
                }
            }
        };
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(tick);
                dialog.dismiss();
                callback.onClose(complete[0]);
            }
        });
        dialog.show();
        callback.onStart();
        handler.post(tick);
        new Thread("reward-image") {
            @Override
            public void run() {
                try (InputStream in = new URL(unit.getMaterial().image_src).openStream()) {
                    final android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }.start();
    }
}
