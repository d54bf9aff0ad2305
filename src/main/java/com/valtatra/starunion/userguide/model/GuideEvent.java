package com.valtatra.starunion.userguide.model;

/**
 * Bus event asking the home page to show a guide; scene 2 follows a task-centre jump.
 */
public class GuideEvent {

    /**
     * Final, so the scene cannot change after the event is posted.
     */
    public final int scene;

    public GuideEvent(int scene) {
        this.scene = scene;
    }
}
