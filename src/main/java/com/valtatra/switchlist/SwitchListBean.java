/*
 * Holds the switch list response as parsed by fastjson, with nested beans for the notification,
 * voice search and ad switches.
 */
package com.valtatra.switchlist;

import com.valtatra.common.INoProGuard;

public class SwitchListBean implements INoProGuard{

    public int errorCode;
    public int stat;
    public DataBean data;

    public static class DataBean implements INoProGuard{

        public int notificationBarSwitch;
        public VoiceSearchSwitchBean voiceSearchSwitch;
        public CommercialAdBean commercialAd;

        public static class VoiceSearchSwitchBean implements INoProGuard{
            public static final int USE_SPEECH_SEARCH = 1;
            public static final int USE_BAIDU_ENGINE = 1;
            /**
             * Both defaults equal 1, so voice search fields absent from the JSON keep the value of
             * the named constants.
             */
            public int status = USE_SPEECH_SEARCH;
            public int useSearch = USE_BAIDU_ENGINE;
        }

        public static class CommercialAdBean implements INoProGuard{
            public int switchStatus;
            public long showTimes;
        }
    }
}
