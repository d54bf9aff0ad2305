package com.valtatra.blacklist;

/**
 * 黑名单处理接口
 */

public  interface BlackListView {

    /**
     * 显示黑名单处理页面
     * @param isInHistory 该非法页面是否在历史记录中
     */
    public void showBlackListPage(boolean isInHistory);

    /**
     * 显示/隐藏黑名单处理页面
     */
    public void showBlacklistLayout(boolean show);
}
