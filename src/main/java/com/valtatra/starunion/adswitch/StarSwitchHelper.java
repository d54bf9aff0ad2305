/*
 * Fetches the switch list and applies the reply: the callback validates the body, clears a stored
 * show time when the master switch is closed, pushes H5 resource details to TaskCenterConfig, then
 * saves the bean and notifies StarSwitchManager listeners, and when the request finishes it posts
 * a home top-tips refresh event.
 */
package com.valtatra.starunion.adswitch;

import com.okhttp.manager.callback.BaseCallback;
import com.valtatra.common.event.SearchHomeTopTipsUpdateEvent;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.taskcenter.TaskCenterConfig;
import com.valtatra.netparams.ApiClient;

public class StarSwitchHelper {
    public static void bindRequest(com.lzy.okgo.callback.Callback callback) {
        ApiClient.fetchTaskSwitchList(callback);
    }

    // 删除红包上一次的展示时间
    public static void clearRedPackageLastShowTime(){
        PreferenceUtils.remove("star_red_package_last_show_time");
    }
    public static class SwitchResponseCallback extends BaseCallback<StarSwitchBean> {

        @Override
        public void onSuccess(com.lzy.okgo.model.Response<StarSwitchBean> response) {
            if (response == null) {
                return;
            }

            StarSwitchBean switchBean = response.body();
            // A null body or a stat of 0 leaves the previous bean in place, with no save and no
            // listener notification.
            if (switchBean == null || switchBean.stat == 0) {
                return;
            }

            //总开关关闭
            if (switchBean.data != null && switchBean.data.masterSwitch != null
                    && switchBean.data.masterSwitch.status != 1) {
                clearRedPackageLastShowTime();
            }

            if (switchBean.data!= null && switchBean.data.taskCenterH5Switch!= null){
                TaskCenterConfig.getInstance().updateResource(switchBean.data.taskCenterH5Switch.md5,switchBean.data.taskCenterH5Switch.downloadUrl,switchBean.data.taskCenterH5Switch.onlineUrl);
            }
            // Save must come before notify: listeners read the new values back through
            // StarSwitchManager.getSwitchBean, and saveSwitch sets that field synchronously before
            // its background write starts.
            StarSwitchManager.getInstance().saveSwitch(switchBean);
            StarSwitchManager.getInstance().notifyListeners();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // 请求结束后 通知首页顶部提示刷新
            BusProvider.getInstance().post(new SearchHomeTopTipsUpdateEvent(1, "event_source_task"));
        }
    }
}
