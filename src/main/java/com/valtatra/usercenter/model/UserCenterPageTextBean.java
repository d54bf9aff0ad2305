package com.valtatra.usercenter.model;

import com.valtatra.common.INoProGuard;

/**
 * Reply of the account page's bottom-text request: stat 1 means valid; the lines are joined for
 * display.
 */
public class UserCenterPageTextBean implements INoProGuard {

    /**
     * Read userCenterText only when stat is 1.
     */
    public int stat;
    public DataBean data;

    public static class DataBean implements INoProGuard {
        /**
         * The lines are joined in array order for display.
         */
        public String[] userCenterText;
    }
}
