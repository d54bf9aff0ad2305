package com.valtatra.usercenter.model;

import com.valtatra.common.INoProGuard;

/**
 * Reply of the base cloud-control request: stat 1 means on; data.userCenterCloud is the Mine
 * tab's banner.
 */
public class BaseCloudBean implements INoProGuard {

    /**
     * Any value other than 1, including 0, means the banner is off.
     */
    public int stat;
    public DataBean data;

    public static class DataBean implements INoProGuard {
        public UserCenterCloudBean userCenterCloud;

        /** The banner: image, target and how to open it (2 task centre, 3 URL). */
        public static class UserCenterCloudBean implements INoProGuard {
            public String imgUrl;
            public String targetUrl;
            /**
             * Read together with targetUrl: 2 opens the task centre and 3 loads targetUrl.
             */
            public int openType;
        }
    }
}
