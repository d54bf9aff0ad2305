package com.welvalor.sdk.activity;

import android.view.View;

/** Back from the image picker, keeping the old choice. */
class SelectBackClickListener implements View.OnClickListener {

    private final ImageSelectActivity activity;

    SelectBackClickListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No result is set, so the caller sees RESULT_CANCELED and keeps its earlier list.
        activity.finish();
    }
}
