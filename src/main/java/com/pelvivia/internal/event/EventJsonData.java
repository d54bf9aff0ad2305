package com.pelvivia.internal.event;

import org.json.JSONObject;

/**
 * One statistics event: its kind and its JSON body.
 */
public class EventJsonData {

    public final String type;
    public final JSONObject data;

    public EventJsonData(String type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    public JSONObject toJson() throws org.json.JSONException {
        return new JSONObject().put("type", type).put("data", data);
    }
}
