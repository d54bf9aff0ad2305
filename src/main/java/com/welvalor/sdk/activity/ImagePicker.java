package com.welvalor.sdk.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens {@link ImageSelectActivity} with the chosen options; the result comes back under
 * "select_result".
 */
class ImagePicker {

    private boolean showCamera;
    /**
     * At most four images unless setMaxCount changes it.
     */
    private int maxCount = 4;
    /**
     * 0 until setMultiMode sets it to 1.
     */
    private int mode = 0;
    private ArrayList originList;

    static ImagePicker create() {
        return new ImagePicker();
    }

    void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    void setMultiMode() {
        mode = 1;
    }

    void setOriginList(ArrayList originList) {
        this.originList = originList;
    }

    void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("select_count_mode", mode);
        intent.putExtra("max_select_count", maxCount);
        // Left out when null.
        if (originList != null) {
            intent.putParcelableArrayListExtra("origin_list", originList);
        }
        // The result comes back to this activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
