package com.valtatra.starunion.taskcenterh5.bean;

import com.valtatra.common.INoProGuard;
import com.valtatra.jsbridge.bean.BaseBridgeBean;

/**
 * Reply to jsx_getStarCommonData.
 */
public class GetStarCommonDataBean extends BaseBridgeBean {
    public DataBean data;

    public static class DataBean implements INoProGuard {
        /**
         * Passed on as received; this bean does not read it.
         */
        public String encryptText;
    }
}
