package com.galdetix.anticheatsdk.anticheat;

import android.content.Context;

import java.util.Map;

/**
 * A device-fingerprint and risk-event service.
 */
public interface AntiCheat {

    void init(Context context);

    boolean isInit();

    String getDeviceId();

    void setPassId(String passId);

    /**
     * Reports a risk event named by eventId with its string parameters.
     */
    void onEvent(String eventId, Map<String, String> params);
}
