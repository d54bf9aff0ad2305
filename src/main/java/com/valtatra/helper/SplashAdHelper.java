package com.valtatra.helper;

import android.app.Activity;
import android.view.ViewGroup;

import com.galdetix.ads.MobileAds;
import com.galdetix.ads.ad.splash.MobSplashAd;
import com.galdetix.ads.core.PluginModel;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valtatra.ad.open.OperationADNetData;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.netparams.ApiClient;
import com.we.protocal.splash.ISplashAdListener;
import com.we.protocal.splash.SplashAdOptions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launch splash: when {@link AdShowRules} allow it (with the open-screen settings the server
 * sent last time), a splash ad fills the container and {@code onFinish} runs once it is skipped,
 * counted down, clicked or has failed.
 */
public class SplashAdHelper {

    static final String APP_ID = "valtatra";
    static final String PLACEMENT_ID = "splash_main";
    private static final int FETCH_TIMEOUT_SECONDS = 3;
    private static final String OPEN_SCREEN_AD_ID = "kaiping";

    /** The last open-screen settings the server sent (see {@link #refreshRules()}). */
    private static final String KEY_OPEN_SCREEN_DATA = "open_screen_ad_data";

    /**
     * @return whether a splash was started; when false, the caller goes on at once
     */
    public static boolean showIfAllowed(Activity activity, ViewGroup container, final Runnable onFinish) {
        // Counters are cleared before the rules are checked, so a new period starts with a fresh
        // count.
        if (AdShowRules.isAdRuleUpdateDue()) {
            AdShowRules.resetAdCounters();
            AdShowRules.markAdRuleUpdated();
        }
        // The settings cached last time are used, and a fresh fetch only replaces them for the
        // next launch. The splash therefore never waits on the network.
        OperationADNetData data = cachedRules();
        refreshRules();
        if (!AdShowRules.shouldShowOpenScreenAd(data)) {
            return false;
        }
        // Without cached settings or a server placement id, the built-in placement is used.
        String placementId = data != null && data.kaiping.data.placementId != null
                ? data.kaiping.data.placementId : PLACEMENT_ID;
        if (!PluginModel.checkReady()) {
            MobileAds.init(activity.getApplicationContext(), APP_ID, null);
        }
        // The one-element array lets the listener reach the ad object, which can only be created
        // after the listener exists.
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

            // Click, dismiss and fail can each fire. The flag makes sure the ad is destroyed and
            // onFinish runs only once.
            private void finish() {
                if (!mFinished) {
                    mFinished = true;
                    ad[0].destroyAd();
                    onFinish.run();
                }
            }
        };
        ad[0] = new MobSplashAd(new SplashAdOptions(activity, container, placementId, FETCH_TIMEOUT_SECONDS, listener));
        ad[0].loadAd();
        return true;
    }

    /**
     * The open-screen settings kept from the server, or null (then the default rules apply).
     */
    static OperationADNetData cachedRules() {
        // Nothing has been saved yet, so null is returned and the default rules apply.
        String json = PreferenceUtils.getString(KEY_OPEN_SCREEN_DATA, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject item = new JSONObject(json);
            OperationADNetData data = new OperationADNetData();
            data.kaiping = new OperationADNetData.Kaiping();
            data.kaiping.totalTimes = item.optInt("totalTimes");
            data.kaiping.frequency = item.optInt("frequency");
            JSONObject ad = item.optJSONObject("data");
            if (ad != null) {
                data.kaiping.data = new OperationADNetData.KaipingData();
                data.kaiping.data.placementId = ad.optString("placementId", null);
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches the open-screen settings ("kaiping") for the next launch.
     */
    static void refreshRules() {
        ApiClient.fetchAdData(OPEN_SCREEN_AD_ID, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONArray ads = new JSONObject(response.body()).optJSONArray("data");
                    for (int i = 0; ads != null && i < ads.length(); i++) {
                        JSONObject ad = ads.getJSONObject(i);
                        // Only the entry whose id is "kaiping" is kept, stored as its raw JSON for
                        // cachedRules to parse.
                        if (OPEN_SCREEN_AD_ID.equals(ad.optString("id"))) {
                            PreferenceUtils.putString(KEY_OPEN_SCREEN_DATA, ad.toString());
                            return;
                        }
                    }
                    // A reply without such an entry clears the stored settings. A reply that fails
                    // to parse leaves them as they were.
                    PreferenceUtils.remove(KEY_OPEN_SCREEN_DATA);
                } catch (Exception ignored) {
                }
            }
        });
    }
}
