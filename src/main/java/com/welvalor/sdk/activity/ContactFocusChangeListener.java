package com.welvalor.sdk.activity;

import android.view.View;

/** Scrolls the contact field into view when it gets the focus (above the keyboard). */
class ContactFocusChangeListener implements View.OnFocusChangeListener {

    private final FeedbackMainActivity activity;

    ContactFocusChangeListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when the field gains focus; losing focus leaves the scroll as it is.
        if (hasFocus) {
            activity.scrollToContactEdit();
        }
    }
}
