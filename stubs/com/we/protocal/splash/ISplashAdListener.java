/*
 * Stand-in for the ad plug-in protocol's splash listener (com.we.protocal.splash), an outside ad
 * service.
 */
package com.we.protocal.splash;

public interface ISplashAdListener {

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFail(String message);
}
