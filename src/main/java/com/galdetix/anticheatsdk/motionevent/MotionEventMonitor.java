/*
 * Classifies each touch gesture by the tool type reported most often during it, and reports the
 * resulting sequence. onEvent counts the tool type of pointer 0 for each event and resets the
 * counters on ACTION_DOWN. On ACTION_UP or ACTION_CANCEL it appends the index of the most frequent
 * type to mEventList. getAntiCheatMsg joins that list into a "swipetype" string with selected
 * environment values and extra params, then clears it. onPause and onFinish send the message
 * through the client's EventReporter when autoSend is set.
 */
package com.galdetix.anticheatsdk.motionevent;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.galdetix.anticheatsdk.AntiCheatClient;
import com.galdetix.anticheatsdk.EventReporter;
import com.galdetix.anticheatsdk.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 触摸事件监听
 */
public class MotionEventMonitor {
    private static final String JOIN_DELIMITER = ",";

    /**
     * Counters are indexed by MotionEvent tool type 0 to 4 (unknown, finger, stylus, mouse,
     * eraser); types outside this range are not counted.
     */
    private long[] mToolTypes = new long[5];// “触摸工具”的数量
    private boolean mAutoSend = false;
    private List<Integer> mEventList = new ArrayList<>();
    private static final int FINGER_INDEX = 0;
    private HashMap<String, String> mExtraParams;

    public MotionEventMonitor(boolean autoSend) {
        mAutoSend = autoSend;
    }

    public void onEvent(MotionEvent event) {
        if(null == event)
        {
            return;
        }
        int action = event.getAction();
        Logger.d("onEvent is called:", String.valueOf(action));
        if(action == MotionEvent.ACTION_DOWN)
        {
            // Clearing on ACTION_DOWN makes the counts cover one gesture, from down to up or
            // cancel.
            Arrays.fill(mToolTypes,0);
        }
        updateToolType(event);
        if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
        {
            if(null != mEventList)
            {
                // Example: a down, three moves and an up all reported as finger give counts
                // {0,5,0,0,0}, so 1 is appended.
                mEventList.add(getBiggestIndex());
            }
        }
    }

    //找到最大值
    private int getBiggestIndex() {
        // Ties keep the lowest index, and all-zero counts return 0.
        int index = 0;
        long max = mToolTypes[0];
        for (int i = 1;i < mToolTypes.length;i++)
        {
            if(mToolTypes[i] > max) {
                max = mToolTypes[i];
                index = i;
            }
        }
        return index;
    }

    private void updateToolType(MotionEvent event) {
        if(event == null)
        {
            return;
        }

        // Only the first pointer is sampled, so a second finger in a multi-touch gesture is not
        // counted.
        final int toolType = event.getToolType(FINGER_INDEX);
        Logger.d("updateToolType toolType:", String.valueOf(toolType));
        if(toolType >= 0 && toolType < mToolTypes.length)
        {
            mToolTypes[toolType] += 1;
        }

    }

    public void setExtraParams(HashMap<String, String> extraParams)
    {
        Logger.d("setExtraParams");
        mExtraParams = extraParams;
    }

    /**
     * When autoSend is false, the caller must fetch getAntiCheatMsg itself.
     */
    public void onPause()
    {
        Logger.d("onPause");
        if (mAutoSend) {
            JSONObject report = getAntiCheatMsg();

            if (null != report) {
                EventReporter request = AntiCheatClient.getEventReporter();
                if(request != null)
                {
                    request.onReport(report);
                }
            }
        }
    }

    public JSONObject getAntiCheatMsg()
    {
        Logger.d("getAntiCheatMsg data");
        // Returns null when no gesture has completed since the last message, so nothing is
        // reported.
        if(mEventList == null || mEventList.size() == 0)
        {
            return null;
        }
        try {
            Logger.d("config env params");
            JSONObject events = new JSONObject();
            JSONObject envParams = AntiCheatClient.getEnvParams();
            if(null != envParams) {
                // opt returns null for a missing key, and put with a null value leaves that key
                // out of the message.
                events.put("xposed", envParams.opt("xposed"));
                events.put("virtualApp", envParams.opt("virtualApp"));
                events.put("opPackageName", envParams.opt("opPackageName"));
            }
            Logger.d("config motionevent params");
            events.put("swipetype", TextUtils.join(JOIN_DELIMITER, mEventList));
            // The list is cleared here, so each completed gesture appears in only one message.
            mEventList.clear();

            Logger.d("config extra params");
            if(null != mExtraParams && mExtraParams.size() != 0) {
                // The extra map is copied into a nested "extra" object.
                events.put("extra",new JSONObject(mExtraParams));
            }
            return events;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public void onFinish()
    {
        Logger.d("onFinish");
        // Same reporting path as onPause.
        if (mAutoSend) {
            JSONObject report = getAntiCheatMsg();

            if (null != report) {
                EventReporter request = AntiCheatClient.getEventReporter();
                if(request != null)
                {
                    request.onReport(report);
                }
            }
        }
    }

}
