package com.welvalor.sdk.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/** Hides the keyboard when the user starts scrolling the list. */
class MainListScrollListener implements AbsListView.OnScrollListener {

    private final FeedbackMainActivity activity;

    MainListScrollListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when a finger starts dragging, not on a fling or when scrolling stops.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // When the service is missing, the keyboard is left as it is.
            if (input != null) {
                input.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
