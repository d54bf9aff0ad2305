package com.welvalor.sdk.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the content at 200 characters at most and shows the count. */
class ContentTextWatcher implements TextWatcher {

    static final int MAX_LENGTH = 200;

    private final FeedbackMainActivity activity;

    ContentTextWatcher(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            // Cuts the tail: 230 pasted characters keep the first 200. The delete calls this
            // watcher again, which then stops at 200.
            s.delete(MAX_LENGTH, s.length());
        }
        activity.setTipsText(s.length(), MAX_LENGTH);
    }
}
