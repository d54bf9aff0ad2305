package com.valtatra.starunion.taskcenterh5.bean;

import com.valtatra.common.INoProGuard;
import com.valtatra.jsbridge.bean.BaseBridgeBean;
import com.valtatra.starunion.reward.model.AntiCheatingData;

/**
 * Reply to jsx_getAntiCheatingData.
 */
public class GetAntiCheatingDataBean extends BaseBridgeBean {
    public DataBean data;

    public static class DataBean implements INoProGuard {
        /**
         * The task the anti-cheating values belong to.
         */
        public int taskId;
        public AntiCheatingData antiCheating;
    }
}
