package com.welvalor.sdk.activity;

import android.view.View;

/** The commit button. */
class CommitClickListener implements View.OnClickListener {

    private final FeedbackMainActivity activity;

    CommitClickListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing here holds back a second tap, so each tap calls commitFeedback again.
        activity.commitFeedback();
    }
}
