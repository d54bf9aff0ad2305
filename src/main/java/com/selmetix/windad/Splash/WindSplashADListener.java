/*
 * Callbacks a splash ad sends to its host: click, shown on screen, failure with placement id, and
 * close.
 */
package com.selmetix.windad.Splash;

import com.selmetix.windad.WindAdError;

public interface WindSplashADListener {

    void onSplashAdClicked();

    void onSplashAdSuccessPresentScreen();

    void onSplashAdFailToPresent(WindAdError message, String placementId);

    void onSplashClosed();
}
