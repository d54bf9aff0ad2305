/*
 * Bridges the shared anti-cheat interface to the anti-cheat client library. getMonitorInstance
 * builds a touch-event monitor wrapped in MotionEventMonitorWrapper. The two reporting methods
 * forward events and a user pass id to static AntiCheatClient calls. Each method catches any
 * Exception and prints it, so library failures never reach the caller; getMonitorInstance returns
 * null in that case.
 */
package com.teltetec.pluginsdk.tool.anticheat;

import android.text.TextUtils;

import com.common.interactive.tool.anticheat.IAnticheatDelegator;
import com.common.interactive.tool.anticheat.IMotionEventMonitor;
import com.galdetix.anticheatsdk.AntiCheatClient;
import com.galdetix.anticheatsdk.motionevent.MotionEventMonitor;
import com.teltetec.pluginsdk.annotation.Keep;

import java.util.Map;

/**
 * com.common.interactive.tool.anticheat.IAnticheatDelegator 的实现
 */
@Keep
public class AnticheatDelegatorImpl implements IAnticheatDelegator {

    @Override
    public IMotionEventMonitor getMonitorInstance(boolean supportVideo) {

        try {
            // The raw monitor is wrapped so callers see only the interface type, and every later
            // call goes through the wrapper's own exception guards.
            return new MotionEventMonitorWrapper(new MotionEventMonitor(supportVideo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Keep
    public void reportEventToShuMei(String eventId,Map<String, String> data) {

        // An event is dropped without calling the client when its id is null or empty, or when its
        // data map is null.
        if(TextUtils.isEmpty(eventId)){
            return;
        }
        if(data == null){
            return;
        }

        try {
            AntiCheatClient.onEvent(eventId,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public void setUserPassIdToShuMei(String passId) {

        try {
            // A null pass id is sent as an empty string, so the client always receives a non-null
            // value.
            AntiCheatClient.setUserPassId(passId==null?"":passId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
