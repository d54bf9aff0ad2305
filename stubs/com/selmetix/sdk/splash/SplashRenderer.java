/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Gets a splash's material onto the device (downloads the image next to the
 * app's cache) and turns the splash view's broadcasts into the presenter's steps.
 */
package com.selmetix.sdk.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.selmetix.sdk.base.common.BaseBroadcastReceiver;
import com.selmetix.sdk.base.common.point.PointCategory;
import com.selmetix.sdk.base.common.point.PointReporter;
import com.selmetix.sdk.base.models.BaseAdUnit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashRenderer {

    static final String ACTION_SHOW = "com.sigmob.action.interstitial.show";

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final SplashAdPresenter mPresenter;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Context mContext;
    private BroadcastReceiver mReceiver;
    private Object mIdentifier;
    public Displayer displayer;

    /**
     * The shown ad's side of the renderer: countdown and the skip and close reports.
     */
    public static class Displayer {
        private final BaseAdUnit mUnit;

        Displayer(BaseAdUnit unit) {
            mUnit = unit;
        }

        public int getCountdownSeconds() {
            int countdown = mUnit.getMaterial().countdown;
            return countdown > 0 ? countdown : 5;
        }

        public void onAdSkip(Context context, int reason, BaseAdUnit unit) {
            PointReporter.getInstance().report(unit, "6", 2, null, "skip", null);
        }

        public void onAdClose(Context context, int reason, BaseAdUnit unit) {
            PointReporter.getInstance().report(unit, "6", 2, null, PointCategory.CLOSE.getValue(), null);
        }
    }

    public SplashRenderer(SplashAdPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Downloads the material (once per URL) and then asks the presenter to play it.
     */
    public void loadAd(final Context context, Map<String, Object> json, final BaseAdUnit unit) {
        mIdentifier = json == null ? null : json.get("broadcastIdentifier");
        final String src = unit.getMaterial().image_src;
        final File file = new File(new File(context.getCacheDir(), "splash"),
                Integer.toHexString(String.valueOf(src).hashCode()) + "." + extension(src));
        if (file.canRead() && file.length() > 0) {
            unit.setSplashFilePath(file.getAbsolutePath());
            mPresenter.onAdPlayRequested(unit);
            return;
        }
        new Thread("splash-download") {
            @Override
            public void run() {
                String error = null;
                try (Response response = HTTP.newCall(new Request.Builder().url(src).build()).execute()) {
                    if (!response.isSuccessful()) {
                        error = "http " + response.code();
                    } else {
                        file.getParentFile().mkdirs();
                        try (InputStream in = response.body().byteStream();
                             FileOutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        }
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String failure = error;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            file.delete();
                            mPresenter.onDownloadFailed(unit, failure);
                        } else {
                            unit.setSplashFilePath(file.getAbsolutePath());
                            mPresenter.onAdPlayRequested(unit);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The presenter shows the ad: from now until destroy() the splash view's broadcasts are its steps.
     */
    public void showAd(Context context, BaseAdUnit unit, Map<String, Object> options) {
        mContext = context;
        if (mIdentifier instanceof Long) {
            register(context, (Long) mIdentifier, unit);
        }
        displayer = new Displayer(unit);
        mPresenter.onAdShown();
    }

    public void destroy() {
        displayer = null;
        if (mReceiver != null && mContext != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception ignored) {
            }
            mReceiver = null;
        }
    }

    private void register(Context context, final long identifier, final BaseAdUnit unit) {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getLongExtra(BaseBroadcastReceiver.BROADCAST_IDENTIFIER_KEY, 0) != identifier) {
                    return;
                }
                String action = intent.getAction();
                if (ACTION_SHOW.equals(action)) {
                    mPresenter.onAdVisible(unit);
                } else if (SplashAdView.ACTION_SKIP.equals(action)) {
                    mPresenter.onPlaybackStarted();
                } else if (SplashAdView.ACTION_CLICK.equals(action)) {
                    openLandingPage(c, unit);
                    mPresenter.onAdClicked(unit);
                } else if (SplashAdView.ACTION_CLOSE.equals(action)) {
                    mPresenter.onAdClosed(unit);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHOW);
        filter.addAction(SplashAdView.ACTION_SKIP);
        filter.addAction(SplashAdView.ACTION_CLICK);
        filter.addAction(SplashAdView.ACTION_CLOSE);
        context.registerReceiver(mReceiver, filter);
    }

    private static void openLandingPage(Context context, BaseAdUnit unit) {
        String url = unit.getMaterial().landing_page;
        if (url == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private static String extension(String src) {
        String path = src == null ? "" : Uri.parse(src).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "png" : path.substring(dot + 1);
    }
}
