/*
 * Immutable value passed to the close callback: an ad format code, a placement id and a completion
 * flag, all fixed at construction and only read back.
 */
package com.selmetix.windad.rewardedVideo;

/**
 * 奖励信息
 */

public class WindRewardInfo {
    private final int adFormat;
    private final String placementId;
    private final boolean complete;

    public WindRewardInfo(int adFormat, String placementId, boolean complete) {
        this.adFormat = adFormat;
        this.placementId = placementId;
        this.complete = complete;
    }

    public int getAdFormat() {
        return adFormat;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isComplete() {
        return complete;
    }

    @Override
    public String toString() {

        // The format is printed under the key adtype, and the placement id is printed unquoted, so
        // a null id shows as null.
        return "WindRewardInfo{" +
                "adtype=" + adFormat +
                ", placementId=" + placementId +
                ", isComplete=" + complete + '}';
    }
}
