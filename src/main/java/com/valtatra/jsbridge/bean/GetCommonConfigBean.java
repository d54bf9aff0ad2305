/*
 * Reply for jsx_getCommonConfig: a numeric news list type, a video list type as text, and a
 * boolean flag.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

/**
 * js-command jsx_getCommonConfig返回体bean
 */
public class GetCommonConfigBean extends BaseBridgeBean {
    public DataBean data;

    public static class DataBean implements INoProGuard {
        public int newsListType;
        public String videoListType;
        public boolean enableForStar;
    }
}
