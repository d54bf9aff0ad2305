package com.welvalor.sdk.activity;

import android.view.View;

/** Back from "my feedback". */
class MineBackClickListener implements View.OnClickListener {

    private final FeedbackMineActivity activity;

    MineBackClickListener(FeedbackMineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only this screen is closed; the screen that opened it shows again.
        activity.finish();
    }
}
