package com.valtatra.helper;

import android.app.Activity;
import android.view.ViewGroup;

import com.galdetix.ads.MobileAds;
import com.galdetix.ads.ad.splash.MobSplashAd;
import com.galdetix.ads.core.PluginModel;
import com.we.protocal.splash.ISplashAdListener;
import com.we.protocal.splash.SplashAdOptions;

/**
 * The launch splash: when {@link AdShowRules} allow it, a splash ad fills the container and
 * {@code onFinish} runs once it is skipped, counted down, clicked or has failed.
 */
public class SplashAdHelper {

    static final String APP_ID = "valtatra";
    static final String PLACEMENT_ID = "splash_main";
    private static final int FETCH_TIMEOUT_SECONDS = 3;

    /**
     * @return whether a splash was started; when false, the caller goes on at once
     */
    public static boolean showIfAllowed(Activity activity, ViewGroup container, final Runnable onFinish) {
        if (AdShowRules.isAdRuleUpdateDue()) {
            AdShowRules.resetAdCounters();
            AdShowRules.markAdRuleUpdated();
        }
        if (!AdShowRules.shouldShowOpenScreenAd(null)) {
            return false;
        }
        if (!PluginModel.checkReady()) {
            MobileAds.init(activity.getApplicationContext(), APP_ID, null);
        }
        final MobSplashAd[] ad = new MobSplashAd[1];
        ISplashAdListener listener = new ISplashAdListener() {
            private boolean mFinished;

            @Override
            public void onAdPresent() {
                AdShowRules.recordOpenScreenAdShown();
            }

            @Override
            public void onAdClick() {
                finish();
            }

            @Override
            public void onAdDismissed() {
                finish();
            }

            @Override
            public void onAdFail(String message) {
                finish();
            }

            private void finish() {
                if (!mFinished) {
                    mFinished = true;
                    ad[0].destroyAd();
                    onFinish.run();
                }
            }
        };
        ad[0] = new MobSplashAd(new SplashAdOptions(activity, container, PLACEMENT_ID, FETCH_TIMEOUT_SECONDS, listener));
        ad[0].loadAd();
        return true;
    }
}
