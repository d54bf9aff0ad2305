package com.welvalor.sdk.activity;

import android.view.View;

/** The close mark of a picked image: drops it. */
class RemoveImageClickListener implements View.OnClickListener {

    private final FeedbackMainActivity activity;
    /**
     * The item is found by id, not by list position, because positions shift as other images are
     * removed.
     */
    private final long id;

    RemoveImageClickListener(FeedbackMainActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        activity.removeImage(id);
    }
}
