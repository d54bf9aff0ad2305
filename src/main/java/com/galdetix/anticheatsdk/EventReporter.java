package com.galdetix.anticheatsdk;

import org.json.JSONObject;

/**
 * Where the host takes the SDK's environment and touch reports.
 */
public interface EventReporter {

    /**
     * Receives one report at a time, environment or touch.
     */
    void onReport(JSONObject report);
}
