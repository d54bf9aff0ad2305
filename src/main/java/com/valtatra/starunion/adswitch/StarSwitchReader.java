/*
 * Gives feature code one section of the current switch bean at a time, read fresh from
 * StarSwitchManager on each call so it reflects the latest save. Every accessor applies the same
 * gate: the bean, its data and masterSwitch must be present and masterSwitch.status must equal
 * STATUS_OPEN, otherwise it returns null even when the server sent that section. A non-null
 * section can still carry its own closed status, so callers check that field themselves.
 */
package com.valtatra.starunion.adswitch;

public class StarSwitchReader {

    /**
     * Example: a cached bean with masterSwitch.status 2 yields false here and null from every
     * getter below; the same holds while nothing has been fetched or cached yet.
     */
    public static boolean isMasterSwitchOn() {
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        return starSwitchBean != null
                && starSwitchBean.data != null
                && starSwitchBean.data.masterSwitch != null
                && starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN;
    }

    public static StarSwitchBean.DataBean.MenuSwitchBean getMenuSwitch() {
        StarSwitchBean switchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (switchBean != null
                && switchBean.data != null
                && switchBean.data.masterSwitch != null
                && switchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
        // Returns the section as parsed, which is null when the reply omitted menuSwitch even
        // though the master switch is open.
        return switchBean.data.menuSwitch;
    }

        return null;
    }

    public static StarSwitchBean.DataBean.MenuBubbleSwitch getMenuBubbleSwitch() {
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null
                && starSwitchBean.data != null
                && starSwitchBean.data.masterSwitch != null
                && starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.menuBubbleSwitch;
        }

        return null;
    }

    public static StarSwitchBean.DataBean.PersonalCenterSwitchBean getPersonalCenterSwitch() {
        StarSwitchBean personalCenterSwitch = StarSwitchManager.getInstance().getSwitchBean();
        if (personalCenterSwitch != null
                && personalCenterSwitch.data != null
                && personalCenterSwitch.data.masterSwitch != null
                && personalCenterSwitch.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            // The local name holds the whole bean, not the section; only this return picks out
            // personalCenterSwitch.
            return personalCenterSwitch.data.personalCenterSwitch;
        }

        return null;
    }

    public static StarSwitchBean.DataBean.FloatWindowSwitchBean getFloatWindowSwitch() {
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null
                && starSwitchBean.data != null
                && starSwitchBean.data.masterSwitch != null
                && starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            // floatWindowSwitch also has its own status and delayDay; this accessor looks at
            // neither.
            return starSwitchBean.data.floatWindowSwitch;
        }

        return null;
    }

    public static StarSwitchBean.DataBean.UnionLoginSwitchBean getUnionLoginSwitch() {
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null
                && starSwitchBean.data != null
                && starSwitchBean.data.masterSwitch != null
                && starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            // UnionLoginSwitchBean has no status field, so the master gate is the only on/off
            // check this section gets here.
            return starSwitchBean.data.unionLoginSwitch;
        }

        return null;
    }

    public static StarSwitchBean.DataBean.HomePageTips getHomePageTips() {

        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null
                && starSwitchBean.data != null
                && starSwitchBean.data.masterSwitch != null
                && starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.homePageTips;
        }

        return null;
    }

    public static StarSwitchBean.DataBean.UserCenterTips getUserCenterTips() {
        StarSwitchBean starSwitchBean = StarSwitchManager.getInstance().getSwitchBean();
        if (starSwitchBean != null
                && starSwitchBean.data != null
                && starSwitchBean.data.masterSwitch != null
                && starSwitchBean.data.masterSwitch.status == StarSwitchBean.STATUS_OPEN) {
            return starSwitchBean.data.userCenterTips;
        }

        return null;
    }

}
