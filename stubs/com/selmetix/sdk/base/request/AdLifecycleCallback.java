/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  What an ad request reports.
 */
package com.selmetix.sdk.base.request;

import com.selmetix.sdk.base.models.BaseAdUnit;
import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.models.SigmobError;

public interface AdLifecycleCallback {

    void onAdReady(BaseAdUnit adContent);

    void onAdResponded(BaseAdUnit adContent, LoadAdRequest loadAdRequest);

    void onDownloadFailed(BaseAdUnit adContent, String error);

    void onRequestFailed(SigmobError error, String error_message, LoadAdRequest request);
}
