package com.welvalor.sdk.activity;

import android.view.View;

/** Marks the content field as selected while it has the focus, so its frame shows it. */
class ContentFocusChangeListener implements View.OnFocusChangeListener {

    private final FeedbackMainActivity activity;

    ContentFocusChangeListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The selected state follows focus both ways, so the frame clears when focus leaves.
        v.setSelected(hasFocus);
    }
}
