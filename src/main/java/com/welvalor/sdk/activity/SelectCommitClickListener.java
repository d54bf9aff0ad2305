package com.welvalor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Returns the chosen images under "select_result". */
class SelectCommitClickListener implements View.OnClickListener {

    private final ImageSelectActivity activity;

    SelectCommitClickListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // The caller must read the same key. Whole ImageItems are sent, upload state included.
        data.putParcelableArrayListExtra("select_result", activity.selectedImages);
        // The result must be set before finish so that it reaches the caller.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
