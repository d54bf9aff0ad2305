package com.welvalor.sdk.activity;

import com.welvalor.sdk.api.FeedbackApi;

/** The end of one image upload: applies it, and tells the user when it failed. */
class ImageUploadCallback implements FeedbackApi.UploadCallback {

    private final FeedbackMainActivity activity;
    private final String failedTip;

    ImageUploadCallback(FeedbackMainActivity activity, String failedTip) {
        this.activity = activity;
        this.failedTip = failedTip;
    }

    @Override
    public void onResult(long id, String imageId) {
        if (activity.isFinishing()) {
            return;
        }
        // Applied on failure too, with a null imageId, so the slot's state always changes.
        activity.updateUploadState(id, imageId);
        // A null imageId means the upload failed.
        if (imageId == null) {
            activity.showToast(failedTip);
        }
    }
}
