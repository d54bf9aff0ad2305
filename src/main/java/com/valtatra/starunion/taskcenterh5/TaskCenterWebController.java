/*
 * Receives task-center results from the H5 bridge and acts on them for the host fragment.
 * onTaskResult forwards a tapped task to TaskCenterViewBridge when the fragment and Activity are
 * alive and the account is ready; otherwise it calls onPageLoaded with an empty string.
 * onSignInResult turns a sign-in subCode into toasts and into TaskCenterManager cache, refresh and
 * change calls. The two web-view openers are overridden only to drop calls once the fragment or
 * its Activity is gone.
 */
package com.valtatra.starunion.taskcenterh5;

import android.text.TextUtils;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.jsbridge.BridgeFragmentCallback;
import com.valtatra.news.StarNewsHelper;
import com.valtatra.starunion.taskcenter.TaskCenterManager;
import com.valtatra.starunion.taskcenter.TaskCenterViewBridge;

public class TaskCenterWebController extends BridgeFragmentCallback {

    /**
     * Stays null when the controller was built without a fragment; onTaskResult then does nothing.
     */
    private TaskCenterViewBridge taskCenterBridge;

    public TaskCenterWebController(TaskCenterWebFragment fragment) {
        super(fragment);
        if (fragment != null) {
            // fragment.getActivity() must be non-null at this point, because TaskCenterViewBridge
            // rejects a null Activity with IllegalArgumentException.
            taskCenterBridge = new TaskCenterViewBridge(fragment.getActivity());
        }
    }

    public void onTaskResult(int taskId, String jumpUrl) {
        if (!ClickUtils.isFragmentAlive(fragment)
                || !ClickUtils.isActivityAlive(fragment.getActivity())
                || taskCenterBridge == null) {
            return;
        }

        if (!AccountManager.getInstance().isAccountReady()) {
            onPageLoaded("");
        } else {
            taskCenterBridge.dispatchTaskAction(taskId, jumpUrl);
        }
    }

    public void onSignInResult(int subCode, String subMsg) {
        // 10000 marks success. 10007 and 10016 clear the cache, and 10016 also forces a refresh.
        // 10004, 10007 and 10010 show the server's subMsg in preference to a built-in string. Any
        // other code, including 0, shows the generic failure toast.
        switch (subCode) {
            case 10000:
                StarNewsHelper.onBrowserSignSuccess();
                TaskCenterManager.getInstance().notifyTaskChanged();
                break;
            case 10004:
                if (TextUtils.isEmpty(subMsg)) {
                    CustomToast.showShortResource(AppContext.getContext(), R.string.star_toast_sign_in_time_error);
                } else {
                    CustomToast.showShortText(AppContext.getContext(), subMsg);
                }
                break;
            case 10007:
                if (TextUtils.isEmpty(subMsg)) {
                    CustomToast.showShortResource(AppContext.getContext(), R.string.star_toast_sign_in_done);
                } else {
                    CustomToast.showShortText(AppContext.getContext(), subMsg);
                }
                TaskCenterManager.getInstance().clearCache();
                TaskCenterManager.getInstance().notifyTaskChanged();
                break;
            case 10010:
                if (TextUtils.isEmpty(subMsg)) {
                    CustomToast.showShortResource(AppContext.getContext(), R.string.star_toast_sign_in_too_frequently);
                } else {
                    CustomToast.showShortText(AppContext.getContext(), subMsg);
                }
                break;
            case 10016:
                TaskCenterManager.getInstance().clearCache();
                TaskCenterManager.getInstance().refresh(true);
                TaskCenterManager.getInstance().notifyTaskChanged();
                break;
            default:
                CustomToast.showShortResource(AppContext.getContext(), R.string.star_toast_sign_in_failed);
        }
    }

    @Override
    public void openWebViewWithTitleBar(String funcName, int resultCode) {
        if (!ClickUtils.isFragmentAlive(fragment)
                || !ClickUtils.isActivityAlive(fragment.getActivity())) {
            return;
        }
        super.openWebViewWithTitleBar(funcName, resultCode);
    }

    @Override
    public void openWebViewFullscreen(String funcName, int resultCode, int errorCode) {
        if (!ClickUtils.isFragmentAlive(fragment)
                || !ClickUtils.isActivityAlive(fragment.getActivity())) {
            return;
        }
        super.openWebViewFullscreen(funcName, resultCode, errorCode);
    }

    /**
     * Reports whether the H5 page intercepts back (jsx_onNeedInterceptBack), which decides who
     * handles the back key.
     */
    public boolean hasFragment() {
        return enabled;
    }

}
