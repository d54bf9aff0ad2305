/*
 * Reply for jsx_getCommonParam: one nested object that identifies the user and device, the OS and
 * app versions, the package, platform, channel, registration id and hot-fix version. Every field
 * is a String, including the version codes, so numbers reach the page as text.
 */
package com.valtatra.jsbridge.bean;

import com.valtatra.common.INoProGuard;

/**
 * js-command jsx_getCommonParam()返回体bean
 */
public class GetCommonParamBean extends BaseBridgeBean {

    /**
     * Stays null until a handler fills it, and fastjson leaves null fields out of the output by
     * default.
     */
    public DataBean data;

    public static class DataBean implements INoProGuard {
        /**
         * passid
         */
        public String passid;

        /**
         * uid
         */
        public String commonUid;

        /**
         * 硬件设备标志信息
         */
        public String commonImei;

        /**
         * 系统版本
         */
        public String commonOSVersion;

        /**
         * 系统版本名称
         */
        public String commonOSVersionName;

        /**
         * app的version code
         */
        public String commonAppVersionCode;

        /**
         * app的version
         */
        public String commonAppVersion;

        /**
         * app的包名
         */
        public String commonPackagename;

        /**
         * app的名称
         */
        public String commonAppName;

        /**
         * 手机平台信息
         */
        public String commonPlatform;

        /**
         * app的渠道号
         */
        public String commonChannel;

        /**
         * 注册后输出的regid
         */
        public String commonRegId;

        /**
         * 热修复版本号
         */
        public String commonHotAppVersionCode;

        /**
         * 热修复版本名称
         */
        public String commonHotAppVersion;
    }
}
