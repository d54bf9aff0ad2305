package com.valtatra.starunion.reward.model;

import com.valtatra.common.INoProGuard;

/**
 * Answer of finishTask: subCode 10000 grants the reward in data; other subCodes say why not
 * (see RewardDialogs.FinishTaskCallback), with subMsg as the server's text.
 */
public class StarTaskBean implements INoProGuard {
    public int stat;
    public int subCode;
    public String subMsg;
    /**
     * Only a subCode of 10000 means a reward was granted; for other codes this carries none.
     */
    public RewardBean data;

    /**
     * The reward granted: coins, the coins left today, the bonus multipliers and the freeze state
     * (2 = account frozen).
     */
    public static class RewardBean implements INoProGuard {
        public int goldCoin;
        public int remainGold;
        public String moreTimes;
        public String maxMoreTimes;
        public int freeze;
    }
}
