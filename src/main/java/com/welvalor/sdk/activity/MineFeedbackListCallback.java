package com.welvalor.sdk.activity;

import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.model.FeedbackPage;

/** A page of my feedback. */
class MineFeedbackListCallback implements FeedbackApi.Callback {

    private final FeedbackMineActivity activity;

    MineFeedbackListCallback(FeedbackMineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String body) {
        // The reply can arrive after the user has left, so the views are not touched then.
        if (activity.isFinishing()) {
            return;
        }
        // This runs before the result is checked, so it also runs when body is null.
        activity.listView.onBottomComplete();
        activity.onFeedbackLoaded(body == null ? null : FeedbackPage.parse(body));
    }
}
