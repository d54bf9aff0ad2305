// Stand-in for SmartRefreshLayout 1.x's API (not served by any registry), for the refresh layout replacement.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The header a {@link RefreshLayout} shows above its content.
 */
public interface RefreshHeader {

    /** @return the header's view */
    View getView();

    /** Starts or stops the header's refreshing animation. */
    void onRefreshing(boolean refreshing);
}
