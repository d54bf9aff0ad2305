/*
 * Stand-in for the ad plug-in protocol's rewarded-video listener (com.we.model.rewardvideo), an
 * outside ad service.
 */
package com.we.model.rewardvideo;

public interface IRewardVideoListener {

    void onAdFail();

    void onAdSuccess();

    void onVideoAdStartPlay();

    /** The video played to its end: the reward is earned. */
    void onVideoAdFinish();

    void onAdClick();

    void onAdClose();
}
