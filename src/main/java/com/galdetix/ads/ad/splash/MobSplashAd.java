/*
 * Loads a splash ad through a plugin, waiting until the plugin is ready. loadAd starts loading at
 * most once per instance. loadInternal then either fetches the real ISplashAd from SplashClient
 * and loads it, or schedules a Handler retry every 100 ms, up to 20 times, before reporting
 * failure to the options' listener. Skip clicks and destruction are passed to the real ad once it
 * has been obtained. Analytics events record the wait time and the retry count.
 */
package com.galdetix.ads.ad.splash;

import android.os.Handler;
import android.os.Message;

import com.galdetix.ads.core.PluginModel;
import com.galdetix.ads.utils.LogUtils;
import com.we.event.WlbEventHelper;
import com.we.protocal.splash.ISplashAd;
import com.we.protocal.splash.SplashAdOptions;
import com.we.protocal.splash.SplashClient;

public class MobSplashAd {
    private static final String TAG = "MobSplashAd";

    private final Handler mHandler;
    private ISplashAd mRealAd;
    private final SplashAdOptions mOptions;
    private boolean mHasLoad;
    private int mRetryCount;

    /**
     * With the 100 ms delay, the plugin wait is capped at about 20 × 100 ms = 2 seconds before
     * failure.
     */
    private static final int RETRY_MAX_COUNT = 20;

    private static final int RETRY_MSG_CODE = 1;

    private static final int RETRY_DELAY_MILLS = 100;

    /**
     * Static timestamps are shared across instances: sStartLoadAdMill is set on every loadAd call
     * and feeds the wait event, and sRealLoadAdMill marks when the real ad load begins.
     */
    public static long sRealLoadAdMill;
    public static long sStartLoadAdMill;

    public MobSplashAd(SplashAdOptions options) {
        LogUtils.d(TAG, "constructor");
        mOptions = options;
        // Every message this Handler receives, whatever its code, re-enters loadInternal on the
        // Handler's looper thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LogUtils.d(TAG, "handleMessage loadInternal");
                loadInternal();
                return true;
            }
        });
    }

    private void delayIfPluginNotReady() {
        // The limit is checked before incrementing, so after 20 scheduled retries the next attempt
        // fails and the listener gets onAdFail.
        if (mRetryCount >= RETRY_MAX_COUNT) {
            LogUtils.d(TAG, "plugin load timeout");
            notifyNoReadAd();
            return;
        }

        mRetryCount++;
        LogUtils.d(TAG, "delayIfPluginNotReady： " + mRetryCount);
        mHandler.sendEmptyMessageDelayed(RETRY_MSG_CODE, RETRY_DELAY_MILLS);
    }

    private ISplashAd getRealAd() {
        return SplashClient.getRealSplashAd(mOptions);
    }

    /**
     * The resize mode 0 and background mode 3 are fixed.
     */
    public static void setHotStartRes(int icon, int bgColor) {
        setHotStartRes(icon, bgColor, 0, 3);
    }

    public void clickSkipView(long timeDiff) {
        if (null != mRealAd) {
            mRealAd.clickSkipView(timeDiff);
        }
    }

    private boolean isPluginReady() {
        return PluginModel.checkReady();
    }

    private void loadInternal() {
        LogUtils.d(TAG, "begin loadInternal !");

        boolean pluginReady = isPluginReady();
        LogUtils.d(TAG, "pluginReady is : " + pluginReady);
        if (!pluginReady) {
            delayIfPluginNotReady();
        } else {
            mRealAd = getRealAd();
            if (null == mRealAd) {
                LogUtils.d(TAG, "readAd is null");
                notifyNoReadAd();
                return;
            }
            postSplashWaitPluginEvent();
            postSplashRetryEvent();
            sRealLoadAdMill = System.currentTimeMillis();
            mRealAd.loadAd();
        }
    }

    private void notifyNoReadAd() {
        LogUtils.e(TAG, "notifyNoReadAd");
        // Without options or a listener, the failure is silent and no events are posted.
        if (null != mOptions && null != mOptions.getAdListener()) {
            postSplashWaitPluginEvent();
            postSplashRetryEvent();
            mOptions.getAdListener().onAdFail("can not get read ad in plugin");
        }
    }

    private void postSplashRetryEvent() {
        // The event name carries the retry count, so 3 retries gives
        // splash_ad_load_plugin_not_ready_3.
        WlbEventHelper.postWlbEvent("splash_ad_load_plugin_not_ready_" + mRetryCount);
    }

    private void postSplashWaitPluginEvent() {
        // Elapsed time since loadAd is counted in 100 ms buckets, so 450 ms after the start yields
        // suffix 4.
        WlbEventHelper.postWlbEvent(
                "splash_ad_load_wait_plugin_" +
                        ((System.currentTimeMillis() - MobSplashAd.sStartLoadAdMill) / 100));
    }

    public void destroyAd() {
        LogUtils.d(TAG, "destroyAd");
        // Cancels any pending retry so that loadInternal cannot run after destruction.
        mHandler.removeMessages(RETRY_MSG_CODE);
        if (null != mRealAd) {
            mRealAd.destroyAd();
        }
    }

    public void loadAd() {
        WlbEventHelper.postWlbEvent("splash_ad_load");
        sStartLoadAdMill = System.currentTimeMillis();
        LogUtils.d(TAG, "loadAd");
        // mHasLoad turns later calls into no-ops for loading, but each call still posts
        // splash_ad_load and resets sStartLoadAdMill.
        if (mOptions != null && !mHasLoad) {
            mHasLoad = true;
            LogUtils.d(TAG, "loadAd and loadInternal");
            loadInternal();
        }
    }

    public static void setHotStartRes(int icon, int bgColor, int resizeMode, int backgroundMode) {
        SplashClient.setHotStartRes(icon, bgColor, resizeMode, backgroundMode);
    }
}
