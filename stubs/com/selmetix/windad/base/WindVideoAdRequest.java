/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  The older form of a rewarded-video request.
 */
package com.selmetix.windad.base;

import com.selmetix.windad.WindAdRequest;

import java.util.Map;

public class WindVideoAdRequest extends WindAdRequest {

    public WindVideoAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }
}
