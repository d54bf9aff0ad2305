/*
 * Stand-in for the ad plug-in's feed-ad model (com.we.model), an outside ad service that is not
 * rebuilt here: asks the ad server (http://ads.example/sigmob/ads) for the ad sense's ad.
 */
package com.we.model;

import android.app.Activity;

import com.selmetix.sdk.base.common.SDKConfig;
import com.selmetix.sdk.base.models.BaseAdUnit;
import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.models.SigmobError;
import com.selmetix.sdk.base.request.AdLifecycleCallback;
import com.selmetix.sdk.base.request.AdRequester;
import com.we.bean.DataEntity;
import com.we.config.BusinessConfig;
import com.we.interfaces.DataLoadListener;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AdTaskModel {

    /** Feed ad type of the ad server. */
    private static final int AD_TYPE_FEED = 2;

    public static void getAd(Activity activity, String adParam, int adSize, DataLoadListener<List<DataEntity>> listener,
                             String keyCode, int flag) {
        getAd(adParam, adSize, listener, keyCode);
    }

    public static void getAd(final String adParam, int adSize, final DataLoadListener<List<DataEntity>> listener,
                             String keyCode) {
        LoadAdRequest request = new LoadAdRequest(BusinessConfig.getPassId(), adParam, AD_TYPE_FEED,
                UUID.randomUUID().toString(), null);
        AdRequester.request(SDKConfig.sharedInstance().getAdsUrl(), request, new AdLifecycleCallback() {
            @Override
            public void onAdReady(BaseAdUnit adContent) {
            }

            @Override
            public void onAdResponded(BaseAdUnit adContent, LoadAdRequest loadAdRequest) {
                listener.onSuccess(Collections.singletonList(new DataEntity(adContent, adParam, 0)));
            }

            @Override
            public void onDownloadFailed(BaseAdUnit adContent, String error) {
                listener.onFail(new Throwable(error));
            }

            @Override
            public void onRequestFailed(SigmobError error, String message, LoadAdRequest request) {
                listener.onFail(new Throwable(error + ": " + message));
            }
        });
    }

    public static void destroy(Activity activity) {
    }

    public static void resume(Activity activity) {
    }
}
