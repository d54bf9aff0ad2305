package com.valtatra.starunion.reward.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report of a granted search reward: when the search started, its keyword and entrance.
 */
public class FinishTaskPayload implements RewardPayload {

    private final long startTime;
    private final String keyword;
    private final int entrance;

    public FinishTaskPayload(long startTime, String keyword, int entrance) {
        this.startTime = startTime;
        this.keyword = keyword;
        this.entrance = entrance;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Tells statistics which kind of reward this report is for.
            json.put("type", "search_reward");
            json.put("startTime", startTime);
            json.put("keyword", keyword);
            json.put("entrance", entrance);
            return json;
        } catch (JSONException e) {
            // Returns null, which RewardPayload treats as no report, so a failed build sends
            // nothing.
            return null;
        }
    }
}
