/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  A rewarded-video request.
 */
package com.selmetix.windad.rewardedVideo;

import com.selmetix.windad.WindAdRequest;

import java.util.Map;

public class WindRewardAdRequest extends WindAdRequest {

    /** Ad type of rewarded video. */
    public static final int AD_TYPE_REWARD = 1;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }

    public int getAdType() {
        return AD_TYPE_REWARD;
    }

    /** The same request in the rewarded-video form (null stays null). */
    public static WindRewardAdRequest getWindVideoAdRequest(WindAdRequest request) {
        if (request == null || request instanceof WindRewardAdRequest) {
            return (WindRewardAdRequest) request;
        }
        return new WindRewardAdRequest(request.getPlacementId(), request.getUserId(), request.getOptions());
    }
}
