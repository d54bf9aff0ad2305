package com.pelvivia.internal.event;

import org.json.JSONObject;

/**
 * Builds the events the clients queue.
 */
public class EventFactory {

    public static final String TYPE_COUNT = "count";
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_SELF_DEFINED = "selfDefined";
    public static final String TYPE_PAGE = "page";
    public static final String TYPE_LAUNCH = "launch";

    public static EventJsonData createCountPropEvent(JSONObject json) {
        return new EventJsonData(TYPE_COUNT, json);
    }

    public static EventJsonData create(String type, JSONObject json) {
        return new EventJsonData(type, json);
    }
}
