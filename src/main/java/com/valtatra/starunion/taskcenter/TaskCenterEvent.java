package com.valtatra.starunion.taskcenter;

import com.alibaba.fastjson.JSON;
import com.valtatra.starunion.adswitch.StarSwitchBean;
import com.valtatra.starunion.adswitch.StarSwitchManager;

/**
 * Task data that the task-centre page hands back to the app.
 */
public class TaskCenterEvent {

    /**
     * Takes the reward switches the page sent with jsx_onTaskDataUpdated (the getTaskSwitchList
     * answer, as JSON) in place of the held ones.
     */
    public static void updateSwitchData(String switchData) {
        StarSwitchBean bean = JSON.parseObject(switchData, StarSwitchBean.class);
        // When nothing is parsed, nothing is saved and the held switches stay as they were.
        if (bean != null) {
            StarSwitchManager.getInstance().saveSwitch(bean);
        }
    }
}
