package com.teltetec.pluginsdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/** One shared Gson for the shell's prefs records and the plug-in's JSON. */
public class GsonUtils {
    private static final GsonUtils INSTANCE = new GsonUtils();
    /**
     * A Gson instance is thread-safe, so one is shared by all callers.
     */
    private final Gson gson = new Gson();

    public static GsonUtils getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /** Null for empty or malformed input. */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            // Null or empty json gives null. Malformed json throws inside Gson and is turned into
            // null here.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Null for empty or malformed input. */
    public <T> List<T> fromJsonList(String json, Type listType) {
        try {
            return gson.fromJson(json, listType);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
