// Stand-in for SmartRefreshLayout 1.x's API (not served by any registry), for the refresh layout replacement.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout that shows a header when its content is pulled down and then reports a refresh.
 */
public interface RefreshLayout {

    /** Turns pull-to-refresh on or off. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Turns pull-up loading on or off. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Turns dragging past the content's edges on or off. */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    /** Turns loading more when the end is reached on or off. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Sets the header shown while pulling and refreshing. */
    RefreshLayout setRefreshHeader(RefreshHeader header);

    /** Sets the listener told when a pull ends in a refresh. */
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends the current refresh and hides the header. */
    RefreshLayout finishRefresh();

    /** @return whether a refresh is running */
    boolean isRefreshing();
}
