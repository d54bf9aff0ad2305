package com.welvalor.sdk.activity;

import android.view.View;

/** "My feedback" in the title bar: clears the reply mark and opens the list. */
class MineTitleClickListener implements View.OnClickListener {

    private final FeedbackMainActivity activity;

    MineTitleClickListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The mark is cleared first, because opening the list counts as reading the new replies.
        activity.dismissReplyIndicator();
        activity.openMineActivity();
    }
}
