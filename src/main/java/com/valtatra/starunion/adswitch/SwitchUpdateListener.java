/*
 * Callback that StarSwitchManager invokes after each saved switch response.
 */
package com.valtatra.starunion.adswitch;

public interface SwitchUpdateListener {

    /**
     * 激励广告开关刷新
     */
    void update();
}
