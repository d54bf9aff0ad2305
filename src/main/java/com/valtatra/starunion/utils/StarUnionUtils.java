package com.valtatra.starunion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valtatra.h5page.BridgeWebViewActivity;
import com.valtatra.starunion.download.activities.StarDownloadActivity;
import com.valtatra.starunion.taskcenter.StarTaskCenterListBean.StarTaskCenterListData.TaskInfo;
import com.valtatra.starunion.taskcenter.TaskCenterManager;

/**
 * Opens star-union apps and tasks.
 */
public class StarUnionUtils {

    /**
     * Opens the star app page at {@code url} (its JS object "market" downloads and opens apps);
     * {@code notify} is the amount the page shows.
     */
    public static void startApp(Context context, String url, String notify) {
        StarDownloadActivity.startStarAppActivity(context, url, notify, "h5_app");
    }

    /**
     * Opens the page (examUrl) of the task with this id in an H5 page with a title bar.
     */
    public static void openTaskById(Activity activity, int taskId) {
        // The task is looked up before the checks, so the manager is asked even when activity is
        // null.
        TaskInfo task = TaskCenterManager.getInstance().getTaskInfo(taskId);
        // Nothing opens when the activity, the task or its examUrl is missing, and the caller is
        // not told.
        if (activity == null || task == null || TextUtils.isEmpty(task.examUrl)) {
            return;
        }
        Intent intent = new Intent(activity, BridgeWebViewActivity.class);
        intent.putExtra(BridgeWebViewActivity.KEY_JUMP_URL, task.examUrl);
        intent.putExtra(BridgeWebViewActivity.KEY_HAS_TITLEBAR, BridgeWebViewActivity.TITLEBAR_SHOW);
        intent.putExtra(BridgeWebViewActivity.KEY_H5LIVE_TITLE, task.title);
        activity.startActivity(intent);
    }

    /**
     * Opens an app task: the deep link when there is one, else the app whose package is the
     * task's examUrl.
     */
    public void openTaskInfo(Activity activity, String deeplink, TaskInfo task) {
        if (activity == null || task == null) {
            return;
        }
        // A deep link takes precedence over launching the package.
        if (!TextUtils.isEmpty(deeplink)) {
            // When no installed app handles the link, startActivity throws
            // ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            // Here examUrl holds a package name; the launch intent is null when that app is not
            // installed or has no launcher activity, and then nothing opens.
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(task.examUrl);
            if (launch != null) {
                activity.startActivity(launch);
            }
        }
    }
}
