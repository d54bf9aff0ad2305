package com.welvalor.sdk.activity;

import com.welvalor.sdk.api.FeedbackApi;

import org.json.JSONObject;

/** The server's answer to a feedback commit: code 200 is success, else its msg is shown. */
class CommitCallback implements FeedbackApi.Callback {

    private final FeedbackMainActivity activity;

    CommitCallback(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String body) {
        String message = null;
        try {
            JSONObject json = new JSONObject(body);
            // A missing code reads as 0, so only an explicit 200 counts as success.
            if (json.optInt("code") == 200) {
                activity.onCommitSuccess();
                return;
            }
            // Null when msg is absent.
            message = json.optString("msg", null);
        } catch (Exception e) {
            // A null or non-JSON body fails with no message.
            message = null;
        }
        activity.onCommitFailed(message);
    }
}
