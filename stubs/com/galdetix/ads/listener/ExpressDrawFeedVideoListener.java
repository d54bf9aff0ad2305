/*
 * Stand-in for the ads SDK shell's draw-feed video callback (com.galdetix.ads.listener).
 */
package com.galdetix.ads.listener;

public interface ExpressDrawFeedVideoListener {

    void onClickRetry();

    void onVideoAdStartPlay();

    void onVideoAdPaused();

    void onVideoAdContinuePlay();

    void onProgressUpdate(long current, long duration);

    void onVideoLoadSuccess();

    void onVideoLoadFail(int code, int extra);

    void onVideoComplete();
}
