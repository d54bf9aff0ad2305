package com.valtatra.usercenter.account.listener;

/**
 * Lets a page turn its host's swipe-back on or off (off while the user types).
 */
public interface SlidingListener {

    /**
     * true turns swipe-back on; LoginFragment passes false while a field has focus.
     */
    void onSlidingEnable(boolean flag);
}
