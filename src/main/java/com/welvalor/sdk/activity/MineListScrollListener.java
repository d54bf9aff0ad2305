package com.welvalor.sdk.activity;

import android.widget.AbsListView;

/** My feedback has no input to hide and loads more through its footer, so scrolling needs nothing. */
class MineListScrollListener implements AbsListView.OnScrollListener {

    /**
     * The activity is not kept, since neither callback uses it.
     */
    MineListScrollListener(FeedbackMineActivity activity) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
