package com.valtatra.starunion.taskcenter;

/**
 * A page that shows the task centre; registered with TaskCenterManager to hear of changes.
 */
public interface TaskCenterPage {

    /** A reward is being claimed. */
    void onRewardStart();

    /** The claim has ended. */
    void onRewardEnd();

    /** The task data changed. */
    void onDataRefresh();

    /** @return whether the task-centre page is on screen */
    boolean isWebViewVisible();

    /** A message from the task server for the user. */
    void onMessage(String message);
}
