// Stand-in for SmartRefreshLayout 1.x's API (not served by any registry), for the refresh layout replacement.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when a pull on a {@link RefreshLayout} ends in a refresh.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
