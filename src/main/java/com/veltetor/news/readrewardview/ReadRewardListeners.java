/*
 * Holds the callback that ReadRewardView fires after a drag ends.
 */
package com.veltetor.news.readrewardview;

/**
 * 阅读模式的  悬浮窗
 */
public class ReadRewardListeners {
    /**
     * 悬浮窗滑动监听
     */
    public interface OnMoveListener {
        void onMove();
    }
}
