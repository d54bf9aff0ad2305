package com.welvalor.sdk.activity;

import android.preference.PreferenceManager;

import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.model.FeedbackPage;

/**
 * A page of the public feedback list: fills the list, caches the first page, and marks a new
 * reply to the user's own feedback.
 */
class FeedbackListCallback implements FeedbackApi.Callback {

    private final FeedbackMainActivity activity;

    FeedbackListCallback(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String body) {
        // A result that arrives after the screen is closing is dropped.
        if (activity.isFinishing()) {
            return;
        }
        // Ends the list's loading state first, so it ends even when the load fails.
        activity.listView.onBottomComplete();
        FeedbackPage page = body == null ? null : FeedbackPage.parse(body);
        // Only a successful first page is cached, as the raw body.
        if (page != null && page.isSuccess() && activity.page == 0) {
            activity.saveCacheKey(body);
        }
        if (page != null && page.hasNewReply()) {
            // This callback only sets the flag; it never clears it.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("feedback_reply", true).apply();
        }
        // page is null when the body was null.
        activity.onFeedbackLoaded(page);
    }
}
