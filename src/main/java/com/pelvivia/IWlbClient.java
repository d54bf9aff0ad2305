package com.pelvivia;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * Overview of the statistics client methods called directly by the host app
 */
public interface IWlbClient {

    /**
     * Set the phone number
     *
     * @param phone
     */
    void setPhone(String phone);

    /**
     * Set the pass id
     */
    void setPassId(String passId);

    /**
     * Request location information
     *
     * @param context
     */
    void requestLocation(Context context);

    /**
     * Set the geographic latitude and longitude
     * 
     * @param latitude
     * @param longitude
     */
    void setLocation(double latitude, double longitude);

    /**
     * Override the channel value
     *
     * @param channel
     */
    @Deprecated
    void setChannel(String channel);

    /**
     * Set the header extension
     * 
     * @param headExtend
     */
    void setHeaderExtend(String headExtend);

    /**
     * Set the version code
     *
     * @param extendObj
     */
    void setVersionCode(int extendObj);

    /**
     * Set the version name
     *
     * @param extendObj
     */
    void setVersionName(String extendObj);

    /**
     * Get the header content
     * 
     * @return
     */
    JSONObject getHeaderInfo();

    /**
     * Get the header content without the Hlguard check
     * 
     * @return
     */
    JSONObject getHeaderInfoWithoutHlguard();

    /**
     * Get the common parameters
     * 
     * @return
     */
    JSONObject getCommonMsg();

    /**
     * Get the common parameters without the Hlguard check
     * 
     * @return
     */
    JSONObject getCommonMsgWithoutHlguard();

    /**
     * Notify the SDK launch
     * 
     */
    void onSdkLaunch();

    /**
     * Report an error
     * 
     * @param location
     * @param error
     */
    void reportError(String location, Throwable error);

    /**
     * Report an error
     * 
     * @param location
     * @param error
     */
    void reportError(String location, String error);

    /**
     * Send custom data
     * 
     * @param msg
     */
    void onSelfDefinedEvent(JSONObject msg);

    /**
     * Statistics event, single behavior statistics
     */
    void onEvent(String eventId);

    /**
     * Statistics event with click position
     *
     */
    void onClickPosEvent(String eventId, View view, float x, float y);

    /**
     * Create a [prop] event object for the given event id, which can then be sent
     *
     * @param eventId
     */
    WlbPropEvent newPropEvent(String eventId);

    /**
     * Start a page access event
     */
    void onPageStart(String activityName);

    /**
     * End a page access event
     */
    void onPageEnd(String activityName);

    /**
     * Create a network monitor
     *
     * @return
     */
    WlbNetMonitor newNetMonitor();
}
