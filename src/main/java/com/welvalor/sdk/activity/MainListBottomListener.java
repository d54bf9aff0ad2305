package com.welvalor.sdk.activity;

import android.view.View;

/** "Load more" under the public feedback list. */
class MainListBottomListener implements View.OnClickListener {

    private final FeedbackMainActivity activity;

    MainListBottomListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap calls loadList; taps are not held back while a load is running.
        activity.loadList();
    }
}
