/*
 * Launches app screens from outside an activity. Each method builds an Intent with the application
 * context from AppContext and adds FLAG_ACTIVITY_NEW_TASK, which Android needs when starting an
 * activity from a non-activity context. openFeedback instead sets up the feedback SDK with
 * credentials from resources, a QQ group and a theme that matches the browser's night mode, then
 * starts it.
 */
package com.valtatra.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.welvalor.sdk.FeedbackSdk;
import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.ScreenUtils;
import com.valtatra.home.ui.HomePageActivity;
import com.valtatra.home.ui.HomePageWebViewActivity;
import com.valtatra.usercenter.account.ui.UserCenterActivity;
import com.valtatra.webview.WebViewSettings;
import com.pelvivia.WlbInfoUtils;

public class IntentNavigator {

    public static void openTaskCenter() {
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request is marked only by this action string; no extras are attached.
        intent.setAction("action_to_task_center");
        AppContext.getContext().startActivity(intent);
    }

    public static void openWebPage(String url, int fromType) {
        // An empty or null URL opens nothing.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(AppContext.getContext(), HomePageWebViewActivity.class);
        intent.putExtra(HomePageWebViewActivity.ARG_URL, url);
        intent.putExtra(HomePageWebViewActivity.ARG_FROM_TYPE, fromType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    public static void openUserCenterDefault() {
        // Delegates with the fixed action code 5.
        openUserCenterForAction(5);
    }

    public static void openUserCenterForAction(int action) {
        // The user center opens only when the user is logged out; when logged in, nothing happens
        // and the action is dropped.
        if (!AccountManager.getInstance().isLogin()) {
            Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), UserCenterActivity.class);
            intent.putExtra("NEXT_ACTION", action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
    }

    public static void openUserCenter() {
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), UserCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    public static void openFeedback() {
        String appId = ResourceUtils.getString(R.string.feedback_app_id);
        String appKey = ResourceUtils.getString(R.string.feedback_app_key);
        String officialQQGroupNumber = ResourceUtils.getString(R.string.official_qq_group_number);
        String officialQQSecretKey = ResourceUtils.getString(R.string.official_qq_secret_key);
        // The device IMEI, with an empty default, and the memory info are sent with the feedback
        // as extra info.
        String extraInfo = "imei:" + WlbInfoUtils.getIMEI(AppContext.getContext(), "") +
                ",memory:" + ScreenUtils.getMemoryInfo();
        // init and the QQ group and theme settings run again on every call, before start.
        FeedbackSdk.init(appId, appKey);
        FeedbackSdk.setQQGroup(officialQQGroupNumber, officialQQSecretKey);
        if (WebViewSettings.getInstance().isNightMode()) {
            //深色主题
            FeedbackSdk.setTheme(R.style.FeedbackNightBaseTheme, false);
        } else {
            //浅色主题
            FeedbackSdk.setTheme(R.style.FeedbackLightBaseTheme, true);
        }
        FeedbackSdk.start(AppContext.getContext(), null, extraInfo);
    }
}
