/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Result of a strategy request.
 */
package com.selmetix.sdk.base.network;

import com.selmetix.sdk.base.models.ADStrategy;

import java.util.List;

public interface StrategyRequestListener {

    void onSuccess(List<ADStrategy> strategies, String error);

    /**
     * error's message is the error code: "600100" network, "600103" no strategy.
     */
    void onErrorResponse(String placementID, int statusCode, Error error);
}
