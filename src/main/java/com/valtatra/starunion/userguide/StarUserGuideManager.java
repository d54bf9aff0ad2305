package com.valtatra.starunion.userguide;

import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.starunion.adswitch.StarSwitchBean;
import com.valtatra.starunion.adswitch.StarSwitchManager;
import com.valtatra.starunion.adswitch.StarSwitchReader;
import com.valtatra.starunion.taskcenter.TaskCenterHelper;

/**
 * Decides whether the task-centre guide (the image of the taskGuidePageSwitch switch) is still to
 * be shown after a login, and hands its step to the page's callback.
 */
public class StarUserGuideManager {

    /** Preference set once the guide has been shown. */
    static final String PREF_GUIDE_SHOWN = "star_task_center_guide_shown";

    private static final StarUserGuideManager INSTANCE = new StarUserGuideManager();

    private String pendingUrl;
    private TaskCenterHelper.GuideCallback callback;

    public static StarUserGuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the guide pending when it was never shown and its switch is open.
     */
    public void start() {
        // Cleared first, so a guide from an earlier login never stays pending when the preference
        // is set or the switches are closed.
        pendingUrl = null;
        // Shown once per install: UserGuideHelper writes this preference when the guide is tapped
        // away.
        if (PreferenceUtils.getBoolean(PREF_GUIDE_SHOWN, false) || !StarSwitchReader.isMasterSwitchOn()) {
            return;
        }
        StarSwitchBean bean = StarSwitchManager.getInstance().getSwitchBean();
        StarSwitchBean.DataBean.TaskGuidePageSwitch guide = bean.data.taskGuidePageSwitch;
        // A missing switch entry or any status other than open leaves nothing pending.
        if (guide != null && guide.status == StarSwitchBean.STATUS_OPEN) {
            pendingUrl = guide.imgUrl;
        }
    }

    /**
     * Sets the page's callback; a pending guide is handed to it at once as step 1.
     */
    public void setCallback(TaskCenterHelper.GuideCallback callback) {
        this.callback = callback;
        if (callback != null && hasPendingGuide()) {
            // A page that sets its callback after start() still gets the pending guide.
            callback.onGuideResult(pendingUrl, 1);
        }
    }

    public boolean hasPendingGuide() {
        // Only null means nothing is pending, so an empty imgUrl from the switch counts as
        // pending.
        return pendingUrl != null;
    }

    /**
     * Forgets the pending guide and the callback.
     */
    public void reset() {
        pendingUrl = null;
        callback = null;
    }
}
