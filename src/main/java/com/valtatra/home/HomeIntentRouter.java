/*
 * Turns intents delivered to HomePageActivity into navigation: which tab or page to show, and
 * whether to open search, post guide events or show a reading-reward dialog. routeIntent matches
 * the intent action against a fixed list in order; the first match picks a handler, and the
 * handler reads that action's extras. Unknown or missing actions fall back to the home page. Every
 * handler first checks that the activity is still alive, so an intent that arrives after the
 * activity is finishing does nothing.
 */
package com.valtatra.home;

import android.content.Intent;
import android.text.TextUtils;

import com.valtatra.R;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.event.PlaceholderEvent;
import com.valtatra.home.ui.HomePageActivity;
import com.valtatra.search.SearchPageActivity;
import com.valtatra.search.hotwords.HotWordsNotifier;
import com.valtatra.starunion.reward.RewardDialogs;
import com.valtatra.starunion.taskcenter.StarTaskCenterListBean;
import com.valtatra.starunion.taskcenter.TaskCenterManager;
import com.valtatra.starunion.userguide.GuideListenerRegistry;
import com.valtatra.starunion.userguide.model.GuideEvent;

public class HomeIntentRouter {
    /**
     * The order of the checks decides which handler runs, although each action string is distinct.
     * With a null intent and a live activity the home page is shown; with a dead activity nothing
     * happens, because showHomePage checks again.
     */
    public void routeIntent(HomePageActivity activity, Intent intent) {
        if (!ClickUtils.isActivityAlive(activity) || intent == null) {
            showHomePage(activity);
            return;
        }
        if (isTaskCenterAction(intent)) {
            handleTaskCenterJump(activity, intent);
        } else if (isHotWordAction(intent)) {
            openSearch(activity, intent);
        } else if (isLogoffAction(intent)) {
            showHomeFromIntent(activity, intent);
        } else if (isJsJumpAction(intent)) {
            handleJsJump(activity, intent);
        } else if (isToTaskCenterAction(intent)) {
            handleTaskCenterLogin(activity, intent);
        } else if (isDeeplinkAction(intent)) {
            handleDeeplink(activity, intent);
        } else {
            showHomePage(activity);
        }
    }

    /**
     * Narrower entry point that acts only on the hot-word action and silently ignores every other
     * intent.
     */
    public void routeBrowserIntent(HomePageActivity activity, Intent intent) {
        if (!ClickUtils.isActivityAlive(activity) || intent == null) {
            return;
        }
        if (isHotWordAction(intent)) {
            openSearch(activity, intent);
        }
    }

    private boolean isTaskCenterAction(Intent intent) {
        return intent != null && TextUtils.equals("action_from_task_center", intent.getAction());
    }

    private boolean isHotWordAction(Intent intent) {
        return intent != null && TextUtils.equals("hot_word_notification", intent.getAction());
    }

    private boolean isLogoffAction(Intent intent) {
        return intent != null && TextUtils.equals("action_logoff_success", intent.getAction());
    }

    private boolean isJsJumpAction(Intent intent) {
        return intent != null && TextUtils.equals("action_js_common_jump", intent.getAction());
    }

    private void showHomePage(HomePageActivity activity) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        activity.showHomePageAndUpdate();
    }

    /**
     * Maps the jumpNativeTag extra to a tab. An empty tag or an unlisted tag leaves the current
     * page as it is instead of falling back to home.
     */
    private void handleJsJump(HomePageActivity activity, Intent intent) {
        if (!ClickUtils.isActivityAlive(activity) || intent == null) {
            return;
        }
        String key = intent.getStringExtra("jumpNativeTag");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.equals(key, "browser_homepage")) {
            activity.showHomePageAndScrollToTop();
        } else if (TextUtils.equals(key, "browser_newsList")) {
            activity.showNewsListAndScrollToTop();
        } else if (TextUtils.equals(key, "browser_sdkShortVideo")) {
            activity.showShortVideoAndUpdate();
        } else if (TextUtils.equals(key, "browser_mine")) {
            activity.showPersonPageAndUpdate();
        } else if (TextUtils.equals(key, "browser_taskCenter")) {
            // Both flags are false here; handleTaskCenterLogin and handleDeeplink set one of them
            // to true.
            activity.showTaskCenterPageAndUpdate(false, false);
        }
    }

    private void handleTaskCenterJump(HomePageActivity activity, Intent intent) {
        if (!ClickUtils.isActivityAlive(activity) || intent == null) {
            return;
        }
        // A missing extra reads as -1 and, like any value not listed below, falls through to the
        // plain home page.
        int jumpScene = intent.getIntExtra("task_center_jump", -1);
        if (jumpScene == 2) {
            showHomeAndGuide(activity);
        } else if (jumpScene == 1) {
            showHomeAndGuideEvent(activity);
        } else if (jumpScene == 3) {
            showHomePage(activity);
        } else if (jumpScene == 5) {
            activity.showShortVideoAndUpdate();
        } else if (jumpScene == 4) {
            showNewsAndReward(activity);
        } else {
            showHomePage(activity);
        }
    }

    /**
     * The news list is always shown. The dialog is shown at most once, controlled by the
     * task_center_cumulative_read_opened preference.
     */
    private void showNewsAndReward(HomePageActivity activity) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        activity.showNewsListAndScrollToTop();
        if (PreferenceUtils.getBoolean("task_center_cumulative_read_opened", false)) {
            return;
        }
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo taskInfo =
                TaskCenterManager.getInstance().getTaskInfo();
        // Returning here leaves the preference unset, so a later jump can still show the dialog
        // once task info is available.
        if (taskInfo == null || taskInfo.rules == null) {
            return;
        }
        // Integer division turns seconds into whole minutes; for example, 150 gives 2, while 59
        // gives 0 and skips the dialog.
        int totalMinutes = taskInfo.rules.maxTotalTime / 60;
        if (totalMinutes <= 0 || taskInfo.goldCoin <= 0) {
            return;
        }
        String goldText = ResourceUtils.getString(R.string.star_reward_plus_bonus, taskInfo.goldCoin);
        RewardDialogs.ReadTimeDialog dialog = new RewardDialogs.ReadTimeDialog(
                activity,
                String.valueOf(totalMinutes),
                String.valueOf(goldText),
                taskInfo.moreTimes
        );
        dialog.show();
        // Saved only after show, so exits on any earlier condition do not use up the one-time
        // dialog.
        PreferenceUtils.putBoolean("task_center_cumulative_read_opened", true);
    }

    private void handleTaskCenterLogin(HomePageActivity activity, Intent intent) {
        if (!ClickUtils.isActivityAlive(activity) || intent == null) {
            return;
        }
        // Defaults to false when the extra is missing. The value is passed as the first flag of
        // showTaskCenterPageAndUpdate.
        boolean fromLogin = intent.getBooleanExtra("intent_task_center_from_login", false);
        activity.showTaskCenterPageAndUpdate(fromLogin, false);
    }

    private void showHomeAndGuide(HomePageActivity activity) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        activity.showHomePageAndScrollToTop();
        // The placeholder event is posted only while GuideListenerRegistry reports a listener, so
        // the event is not sent when nothing is registered.
        if (GuideListenerRegistry.isRegistered()) {
            BusProvider.getInstance().post(new PlaceholderEvent());
        }
    }

    private void showHomeAndGuideEvent(HomePageActivity activity) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        activity.showHomePageAndScrollToTop();
        // Unlike showHomeAndGuide, this posts its guide event unconditionally.
        BusProvider.getInstance().post(new GuideEvent(2));
    }

    private void openSearch(HomePageActivity activity, Intent intent) {
        if (!ClickUtils.isActivityAlive(activity) || intent == null) {
            return;
        }
        // The notifier sees the original intent before the search screen opens.
        HotWordsNotifier.onNotificationClicked(intent);
        SearchPageActivity.startSearchActivity(activity);
    }

    private void showHomeFromIntent(HomePageActivity activity, Intent intent) {
        if (!ClickUtils.isActivityAlive(activity) || intent == null) {
            return;
        }
        activity.showHomePageAndScrollToTop();
    }

    private boolean isToTaskCenterAction(Intent intent) {
        return intent != null && TextUtils.equals("action_to_task_center", intent.getAction());
    }

    private boolean isDeeplinkAction(Intent intent) {
        return intent != null && TextUtils.equals("action_deeplink", intent.getAction());
    }

    /**
     * Only the /taskcenter path is handled; it opens the task center with the second flag true.
     * Any other or missing path does nothing.
     */
    private void handleDeeplink(HomePageActivity activity, Intent intent) {
        if (!ClickUtils.isActivityAlive(activity) || intent == null) {
            return;
        }
        String path = intent.getStringExtra("path");
        if (TextUtils.equals("/taskcenter", path)) {
            activity.showTaskCenterPageAndUpdate(false, true);
        }
    }
}
