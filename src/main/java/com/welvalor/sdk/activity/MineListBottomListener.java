package com.welvalor.sdk.activity;

import android.view.View;

/** "Load more" under my feedback. */
class MineListBottomListener implements View.OnClickListener {

    private final FeedbackMineActivity activity;

    MineListBottomListener(FeedbackMineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap asks the screen for another page of the list.
        activity.loadList();
    }
}
