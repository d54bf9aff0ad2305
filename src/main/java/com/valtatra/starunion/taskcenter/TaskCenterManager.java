package com.valtatra.starunion.taskcenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.okhttp.manager.callback.BaseCallback;
import com.squareup.otto.Subscribe;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.event.IntValueEvent;
import com.valtatra.netparams.ApiClient;
import com.valtatra.starunion.reward.model.StarTaskBean;
import com.valtatra.starunion.taskcenter.StarTaskCenterListBean.StarTaskCenterListData;
import com.valtatra.starunion.taskcenter.StarTaskCenterListBean.StarTaskCenterListData.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the task-centre list (fetched from apiTaskCenter/index and cached in a preference), the
 * account's frozen state and the task-centre pages to tell of changes. The start creates it, so
 * that every login and logout on the bus fetches the list for the account.
 */
public class TaskCenterManager {

    /**
     * Holds the whole answer as JSON, not just its data; the constructor reads data back out of
     * it.
     */
    private static final String PREF_TASK_LIST = "star_task_center_list";
    /** The id of the sign-in task. */
    private static final int TASK_SIGN_IN = 1;

    /**
     * Volatile, so the double-checked creation in getInstance never hands out a half-built
     * instance.
     */
    private static volatile TaskCenterManager instance;

    private final List<TaskCenterPage> pages = new ArrayList<>();
    private StarTaskCenterListData taskListData;
    private boolean frozen;

    private TaskCenterManager() {
        try {
            // A bad cache is caught below, and the list then stays null until the first fetch
            // succeeds.
            StarTaskCenterListBean cached = JSON.parseObject(
                    PreferenceUtils.getString(PREF_TASK_LIST, ""), StarTaskCenterListBean.class);
            if (cached != null) {
                taskListData = cached.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Subscribes as soon as the instance is made, so account events reach it from the first
        // getInstance on.
        BusProvider.getInstance().register(this);
    }

    public static TaskCenterManager getInstance() {
        if (instance == null) {
            synchronized (TaskCenterManager.class) {
                if (instance == null) {
                    instance = new TaskCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * The subCode of a granted reward.
     */
    public static boolean isRewardCode(int subCode) {
        // 10000 is the only code that grants a reward.
        return subCode == 10000;
    }

    /**
     * Codes outside the task results (10000 and up): the request itself was refused, so no task
     * rule applies and the server's message is all there is to show.
     */
    public static boolean isBlockingCode(int subCode) {
        // 9999 and below block the request. 10000 is a reward. 10001 and up are task results that
        // are neither.
        return subCode < 10000;
    }

    /**
     * Shows the task server's message, if any.
     */
    public static void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            CustomToast.showShortText(AppContext.getContext(), message);
        }
    }

    /**
     * A page that registers shows the task centre: the task list is fetched for it.
     */
    public void register(TaskCenterPage page) {
        // A page already registered is ignored and starts no fetch.
        if (page != null && !pages.contains(page)) {
            pages.add(page);
            refresh(true);
        }
    }

    /**
     * A login (1) or logout (2), wherever it happens: the list is the account's, so it is fetched again.
     */
    @Subscribe
    public void onAccountChanged(IntValueEvent event) {
        // Every IntValueEvent on the bus forces a fetch; its value is not looked at.
        refresh(true);
    }

    public void unregister(TaskCenterPage page) {
        pages.remove(page);
    }

    /**
     * Tells the registered pages that the task data changed.
     */
    public void notifyTaskChanged() {
        // Works on a copy, so a page may unregister from inside onDataRefresh.
        for (TaskCenterPage page : new ArrayList<>(pages)) {
            page.onDataRefresh();
        }
    }

    /**
     * Drops the task list, in memory and cached.
     */
    public void clearCache() {
        // Pages are not told, and the frozen flag is left as it is.
        taskListData = null;
        PreferenceUtils.remove(PREF_TASK_LIST);
    }

    /**
     * Fetches the task list; without {@code force} only when none is held.
     */
    public void refresh(boolean force) {
        if (!force && taskListData != null) {
            return;
        }
        ApiClient.fetchTaskCenter(new BaseCallback<StarTaskCenterListBean>() {
            @Override
            public void onSuccess(Response<StarTaskCenterListBean> response) {
                StarTaskCenterListBean bean = response == null ? null : response.body();
                // Only a good answer with data replaces the list and the cache. Any other answer
                // keeps the old list and tells no page.
                if (bean != null && bean.stat == 1 && bean.data != null) {
                    taskListData = bean.data;
                    PreferenceUtils.putString(PREF_TASK_LIST, JSON.toJSONString(bean));
                    notifyTaskChanged();
                }
            }
        });
    }

    /**
     * After a reward the held task list is out of date: fetches it again.
     */
    public void updateTaskData(StarTaskBean.RewardBean reward) {
        // A null reward fetches nothing.
        if (reward != null) {
            refresh(true);
        }
    }

    public StarTaskCenterListData getTaskListData() {
        return taskListData;
    }

    /**
     * @return the task with this id (which is also its type), or null
     */
    public TaskInfo getTaskInfo(int taskId) {
        if (taskListData == null || taskListData.taskList == null) {
            return null;
        }
        for (TaskInfo task : taskListData.taskList) {
            if (task != null && task.taskId == taskId) {
                return task;
            }
        }
        return null;
    }

    /**
     * @return the reading task: the first whose rules count reading time, or null
     */
    public TaskInfo getTaskInfo() {
        if (taskListData == null || taskListData.taskList == null) {
            return null;
        }
        for (TaskInfo task : taskListData.taskList) {
            // The first task with maxTotalTime above 0 wins; a task without rules is skipped.
            if (task != null && task.rules != null && task.rules.maxTotalTime > 0) {
                return task;
            }
        }
        return null;
    }

    /**
     * @return the sign-in task, whose finishedDay counts the days signed in, or null
     */
    public TaskInfo getCurrentTask() {
        return getTaskInfo(TASK_SIGN_IN);
    }

    public TaskInfo.RuleInfo getRuleInfo(int taskId) {
        TaskInfo task = getTaskInfo(taskId);
        return task == null ? null : task.rules;
    }

    /**
     * @return whether the task list is held and the account is not frozen
     */
    public boolean isReady() {
        // The frozen flag lives in memory only and starts false in each new instance.
        return taskListData != null && !frozen;
    }

    public void markFrozen(boolean frozen) {
        this.frozen = frozen;
    }
}
