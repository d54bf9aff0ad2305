/*
 * Stand-in for the ad plug-in protocol's splash ad (com.we.protocal.splash), an outside ad service.
 */
package com.we.protocal.splash;

public interface ISplashAd {

    void loadAd();

    void destroyAd();

    void clickSkipView(long timeDiff);
}
