package com.welvalor.sdk.activity;

import android.view.View;

/** The empty image slot: opens the picker. */
class AddImageClickListener implements View.OnClickListener {

    private final FeedbackMainActivity activity;

    AddImageClickListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The limits of the pick are set by the activity's openImagePicker.
        activity.openImagePicker();
    }
}
