/*
 * Data model for the switch-list response, filled by fastjson from the server reply and, at
 * start-up, from the JSON string cached in preferences. StarSwitchHelper receives it,
 * StarSwitchManager keeps and persists it, and StarSwitchReader hands out single sections of data
 * only while the master switch is open. Both paths bind values by field name, so renaming a public
 * field here stops that value from being read from the server and from existing caches.
 */
package com.valtatra.starunion.adswitch;

import com.valtatra.common.INoProGuard;

import java.util.List;

/**
 * 奖励广告模块开关参数
 */

public class StarSwitchBean implements INoProGuard {

    /**
     * StarSwitchReader compares masterSwitch.status only against STATUS_OPEN, so every other value
     * counts as closed, including STATUS_CLOSE, 0 or a missing field.
     */
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLOSE = 2;

    /**
     * Response envelope: SwitchResponseCallback drops the whole response when stat is 0, which is
     * also what an absent stat field leaves, so nothing is saved or notified in that case.
     */
    public int stat;
    public String subMsg;
    public int subCode;
    /**
     * Null when the reply carries no data object; the callback and every reader check it before
     * reaching any section.
     */
    public StarSwitchBean.DataBean data;

    public static class DataBean implements INoProGuard {

        public StarSwitchBean.DataBean.MenuSwitchBean menuSwitch;

        public StarSwitchBean.DataBean.MenuBubbleSwitch menuBubbleSwitch;

        public StarSwitchBean.DataBean.PersonalCenterSwitchBean personalCenterSwitch;

        public StarSwitchBean.DataBean.FloatWindowSwitchBean floatWindowSwitch;

        public StarSwitchBean.DataBean.UnionLoginSwitchBean unionLoginSwitch;
        public StarSwitchBean.DataBean.HighTaskGuideSwitchBean highTaskGuideSwitch;
        /**
         * Gates everything: StarSwitchReader returns null for every section unless this is present
         * with status 1, and SwitchResponseCallback clears the saved red-package show time when it
         * arrives with any other status.
         */
        public StarSwitchBean.DataBean.MasterSwitchBean masterSwitch;
        public StarSwitchBean.DataBean.TaskGuidePageSwitch taskGuidePageSwitch;
        public StarSwitchBean.DataBean.GuidePageSwitchBean guidePageSwitch;
        public StarSwitchBean.DataBean.AutoLoginSwitch autoLoginSwitch;
        public StarSwitchBean.DataBean.HomePageTips homePageTips;
        public StarSwitchBean.DataBean.UserCenterTips userCenterTips;
        public StarSwitchBean.DataBean.HeadInfo headInfo;
        /**
         * Both fields share one type, so the two sections arrive with the same keys: version,
         * status, imgUrl and a title list.
         */
        public CentralSectionSwitch taskCenterSwitch;
        public CentralSectionSwitch centralSectionSwitch;
        /**
         * Read in SwitchResponseCallback and handed to TaskCenterConfig.updateResource as md5,
         * downloadUrl and onlineUrl, in that order; unlike the reader sections it is passed on
         * whatever the master switch says.
         */
        public H5ResSwitchBean taskCenterH5Switch;


        public static class MenuSwitchBean implements INoProGuard {
            public String imgUrl;
            public String imgClickUrl;
            public int status;
        }

        public static class MenuBubbleSwitch implements INoProGuard {
            public int status;
            public int time;
            public int num;
            public int remainGold;
            public int minGold;
        }

        public static class PersonalCenterSwitchBean implements INoProGuard {
            public int status;
            public String imgUrl;
            public String title;
            public String subTitle;
        }

        public static class FloatWindowSwitchBean implements INoProGuard {
            public int status;
            public int delayDay;
            public String imgUrl;
            public String loginBtnText;
            public String jumpUrl;
            public String loginGetGoldNewImg;
        }

        public static class UnionLoginSwitchBean implements INoProGuard {
            public String mainTitle;
            public String subTitle;
            public int delayDay;
        }

        public static class HighTaskGuideSwitchBean implements INoProGuard {
            public int status;
            public int delayDay;
            public String title;
        }

        public static class MasterSwitchBean implements INoProGuard {
            public int status;
        }

        public static class TaskGuidePageSwitch implements INoProGuard {
            public int status;
            public String imgUrl;
        }

        public static class GuidePageSwitchBean implements INoProGuard {
            public int status;
            public String imgUrl;
        }

        public static class AutoLoginSwitch implements INoProGuard {
            public int status;
        }

        public static class HomePageTips implements INoProGuard {
            public int status;
            public String imgUrl;
        }

        public static class UserCenterTips implements INoProGuard {
            public int status;
            public String imgUrl;
        }

        public static class HeadInfo implements INoProGuard {
            public String title;
            public String headImgUrl;
            public String backImgUrl;
            public String fontColor;
            public String h5Url;
        }

        public static class CentralSectionSwitch implements INoProGuard {
            public String version;
            public int status;
            public String imgUrl;
            /**
             * Stays null when the key is absent, so callers must check it before iterating.
             */
            public List<TitleContent> arrTitle;
        }

        public static class TitleContent implements INoProGuard {
            public String leftTitle;
            public String centerTitle;
            public String rightTitle;
        }
        public static class H5ResSwitchBean implements INoProGuard {
            public String md5;
            public String downloadUrl;
            public String onlineUrl;
        }

    }
}
