package com.valtatra.starunion.reward.model;

import org.json.JSONObject;

/**
 * What is reported to statistics once a reward is granted (RewardUtils.sendRewardPayload).
 */
public interface RewardPayload {

    /**
     * @return the report, or null for none
     */
    JSONObject toJson();
}
