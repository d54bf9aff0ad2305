/*
 * Turns a task tapped in the task center into navigation from a given Activity. dispatchTaskAction
 * maps fixed task-type numbers to helpers that open the search page, open the home page at a
 * chosen section, launch a deeplink or open an answer page. Any other type is looked up through
 * TaskCenterManager and routed by its jumpType. Every path first checks that the Activity is
 * alive. Home-page jumps all go through openHomePageAt, which starts HomePageActivity in a new
 * task with the section number as an extra.
 */
package com.valtatra.starunion.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.helper.UrlUtils;
import com.valtatra.home.ui.HomePageActivity;
import com.valtatra.search.SearchPageActivity;
import com.valtatra.starunion.download.activities.StarDownloadActivity;
import com.valtatra.starunion.utils.StarUnionUtils;

public class TaskCenterViewBridge {

    /**
     * Serves both as the start context and as the liveness guard; the constructor guarantees it is
     * non-null.
     */
    private Activity activity;

    public TaskCenterViewBridge(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Invalid TaskCenterViewBridge param");
        }
        this.activity = activity;
    }

    /**
     * Types 3, 7 and 27 open home at section 2, types 5 and 25 at section 4, and type 22 at
     * section 5. For example, taskType 25 reaches openHomePage(false) and so
     * openHomePageAt(activity, 4). Only type 6 uses jumpUrl.
     */
    public void dispatchTaskAction(int taskType, String jumpUrl) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        if (taskType == 2) {
            openSearchPage();
        } else if (taskType == 3) {
            openHomePage(true);
        } else if (taskType == 27) {
            openHomePage(true);
        } else if (taskType == 25) {
            openHomePage(false);
        } else if (taskType == 4) {
            startNewTask();
        } else if (taskType == 5) {
            openHomePage(false);
        } else if (taskType == 6) {
            openAnswerPage(jumpUrl);
        } else if (taskType == 7) {
            openHomePage(true);
        } else if (taskType == 22) {
            openRewardPage();
        } else {
            // Unlisted types are resolved from the manager's task data, so a type with no matching
            // task does nothing.
            StarTaskCenterListBean.StarTaskCenterListData.TaskInfo taskInfo = TaskCenterManager.getInstance().getTaskInfo(taskType);
            if (taskInfo != null) {
                handleTaskJump(taskInfo);
            }
        }
    }

    private void openSearchPage() {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        // Until the search-guide preference is true, the home page opens at section 1 instead of
        // the search screen.
        if (!PreferenceUtils.getBoolean("key_show_star_search_guide", false)) {
            openHomePageAt(activity, 1);
            return;
        }
        // Started from the application context rather than from the Activity.
        SearchPageActivity.startSearchActivity(AppContext.getContext());
    }

    private void openHomePage(boolean openSearch) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        if (openSearch) {
            openHomePageAt(activity, 2);
        } else {
            openHomePageAt(activity, 4);
        }
    }

    private void openRewardPage() {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        openHomePageAt(activity, 5);
    }

    private void startNewTask() {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        // A missing task list and an empty deeplink both end in the same start-error toast.
        if (TaskCenterManager.getInstance().getTaskListData() != null) {
            String newTaskDeeplink = TaskCenterManager.getInstance().getTaskListData().newTaskDeeplink;
            if (!TextUtils.isEmpty(newTaskDeeplink)) {
                PackageUtils2.launchApp(newTaskDeeplink, AppContext.getContext());
            } else {
                CustomToast.showShortText(AppContext.getContext(),
                        ResourceUtils.getString(R.string.star_task_center_start_error));
            }
        } else {
            CustomToast.showShortText(AppContext.getContext(),
                    ResourceUtils.getString(R.string.star_task_center_start_error));
        }
    }

    private void openAnswerPage(String jumpUrl) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        // Without network a toast is shown and nothing opens. An invalid URL, by contrast, returns
        // silently.
        if (!NetworkUtils2.isNetworkAvailable()) {
            CustomToast.showShortText(AppContext.getContext(),
                    ResourceUtils.getString(R.string.star_union_login_fail_no_net));
            return;
        }
        if (UrlUtils.isValidUrl(jumpUrl)) {
            StarDownloadActivity.startStarAppActivity(activity, jumpUrl, "", "h5_answer");
        }
    }

    private void handleTaskJump(StarTaskCenterListBean.StarTaskCenterListData.TaskInfo taskInfo) {
        if (!ClickUtils.isActivityAlive(activity) || taskInfo == null) {
            return;
        }
        // Only jump types 1 and 2 act, and both need a non-empty examUrl. Type 1 opens the task by
        // taskId, while type 2 treats examUrl as a package name and checks that it is installed.
        switch (taskInfo.jumpType) {
            case 1:
                if (!TextUtils.isEmpty(taskInfo.examUrl)) {
                    StarUnionUtils.openTaskById(activity, taskInfo.taskId);
                }
                break;
            //跳转到某个app
            case 2:
                if (!TextUtils.isEmpty(taskInfo.examUrl)) {
                    if (PackageUtils2.isAppInstalled(AppContext.getContext(), taskInfo.examUrl)) {
                        new StarUnionUtils().openTaskInfo(activity, null, taskInfo);
                    } else {
                        CustomToast.makeToast(R.string.app_not_install, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
        }

    }

    private void openHomePageAt(Context context, int page) {
        // Falls back to the application context when none is passed. FLAG_ACTIVITY_NEW_TASK lets
        // the start work even from a non-Activity context.
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HomePageActivity.class);
        // The section number travels in the task_center_jump extra, and the
        // action_from_task_center action marks where the launch came from.
        intent.putExtra("task_center_jump", page);
        intent.setAction("action_from_task_center");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
