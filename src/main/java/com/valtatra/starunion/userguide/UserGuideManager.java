package com.valtatra.starunion.userguide;

import com.valtatra.common.utils.PreferenceUtils;

/**
 * Keeps the coins the account may still earn today, as the task server last reported them;
 * cleared on logout.
 */
public class UserGuideManager {

    static final String PREF_REMAIN_GOLD = "star_remain_gold";

    private static final UserGuideManager INSTANCE = new UserGuideManager();

    public static UserGuideManager getInstance() {
        return INSTANCE;
    }

    public void updateRemainGold(int remainGold) {
        // Overwrites the last value with no range check.
        PreferenceUtils.putInt(PREF_REMAIN_GOLD, remainGold);
    }

    public void clear() {
        // Removed rather than zeroed, so readers fall back to their own default.
        PreferenceUtils.remove(PREF_REMAIN_GOLD);
    }
}
