/*
 * Adapts the library's MotionEventMonitor to the shared IMotionEventMonitor interface by
 * forwarding each call to the wrapped monitor. Every method checks the monitor for null and
 * catches any Exception, printing it. A missing or failing monitor therefore turns each call into
 * a no-op or a fallback value: null for the JSON message and an empty string for its text form.
 */
package com.teltetec.pluginsdk.tool.anticheat;

import android.view.MotionEvent;

import com.common.interactive.tool.anticheat.IMotionEventMonitor;
import com.galdetix.anticheatsdk.motionevent.MotionEventMonitor;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * com.common.interactive.tool.anticheat.IMotionEventMonitor的实现
 */
public class MotionEventMonitorWrapper implements IMotionEventMonitor {

    /**
     * Set once in the constructor and may be null, which is why every method tests it before use.
     */
    private MotionEventMonitor monitor;

    public MotionEventMonitorWrapper(MotionEventMonitor monitor){
        this.monitor = monitor;
    }

    @Override
    public JSONObject getAntiCheatMsg() {

        try {
            if(monitor != null){
                return monitor.getAntiCheatMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAntiCheatMsgStr() {

        try {
            // Going through getAntiCheatMsg reuses its null check and exception guard, so toString
            // is only reached for a non-null object.
            JSONObject obj = getAntiCheatMsg();
            if(obj != null){
                return obj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string, not null, is returned when there is no monitor, no message, or an
        // exception.
        return "";
    }

    @Override
    public void onEvent(MotionEvent event) {

        try {
            if(monitor != null){
                // The event is handed on unchanged, with no filtering in this wrapper.
                monitor.onEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {

        try {
            if(monitor != null){
                monitor.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {

        try {
            if(monitor != null){
                monitor.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setExtraParams(HashMap<String, String> params) {

        try {
            if(monitor != null){
                monitor.setExtraParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
