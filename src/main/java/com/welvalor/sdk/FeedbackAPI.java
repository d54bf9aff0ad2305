package com.welvalor.sdk;

import android.content.Context;
import android.content.Intent;

import com.welvalor.sdk.activity.FeedbackMainActivity;

/**
 * Entry of the feedback SDK: keys, QQ group, theme, and the feedback screen.
 */
public class FeedbackAPI {

    /**
     * Stored in AppConfig as given, nulls included.
     */
    public static void init(String appId, String appKey) {
        AppConfig.getInstance().appId = appId;
        AppConfig.getInstance().appKey = appKey;
    }

    public static void setQQGroup(String number, String key) {
        AppConfig.getInstance().qqNumber = number;
        AppConfig.getInstance().qqKey = key;
    }

    public static void setTheme(int themeRes, boolean light) {
        AppConfig.getInstance().themeRes = themeRes;
        AppConfig.getInstance().lightTheme = light;
    }

    /**
     * Opens the feedback screen.
     *
     * @param from where the feedback comes from, sent with it
     * @param memo extra information sent with it
     */
    public static void startFeedback(Context context, String from, String memo) {
        Intent intent = new Intent(context, FeedbackMainActivity.class);
        // These keys must match what FeedbackMainActivity reads.
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_memo", memo);
        // Needed because the context may not be an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
