package com.welvalor.sdk.activity;

import android.view.View;

/** The main screen's title (back): closes the feedback screen. */
class MainTitleClickListener implements View.OnClickListener {

    private final FeedbackMainActivity activity;

    MainTitleClickListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishes at once without asking, whatever was typed.
        activity.finish();
    }
}
