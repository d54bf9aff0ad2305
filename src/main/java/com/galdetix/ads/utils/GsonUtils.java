/*
 * Converts between JSON strings and beans, lists and maps through one Gson held by a lazily
 * created singleton. Each method returns null on empty input or any parse error, except
 * gsonString, which returns "". Errors print a stack trace instead of throwing. gsonToMaps alone
 * builds a separate Gson with MapTypeAdapter, so numbers in the resulting map come back as
 * strings.
 */
package com.galdetix.ads.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtils {
    /**
     * Assigned in the private constructor, which runs once when the holder class initializes on
     * the first getInstance call.
     */
    private static Gson gson;

    /**
     * Reads any JSON value into plain Java objects and turns every number into its String form;
     * writing is passed to a default Object adapter.
     */
    class MapTypeAdapter extends TypeAdapter<Object> {
        private final TypeAdapter<Object> delegate = new Gson().getAdapter(Object.class);

        MapTypeAdapter() {
        }

        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case NUMBER:
                    String s = in.nextString();
                    try {
                        // Integers within the long range are kept exactly as written.
                        return String.valueOf(Long.parseLong(s));
                    } catch (NumberFormatException e) {
                        // Not a plain long integer; use the double form below.
                    }
                    double d = Double.parseDouble(s);
                    // Values above the long range keep the double form, and whole doubles drop
                    // their fraction: "3.0" fails parseLong and becomes "3", "2.5" stays "2.5",
                    // and "1e20" becomes "1.0E20".
                    return d > 9.223372036854776E18d ? String.valueOf(d) : d == ((long) d) ? String.valueOf((long) d) : String.valueOf(d);
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList();
                    in.beginArray();
                    while (in.hasNext()) {
                        // The recursion handles nested arrays and objects to any depth.
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;
                case BEGIN_OBJECT:
                    // LinkedTreeMap keeps keys in the order they were read.
                    Map<String, Object> map = new LinkedTreeMap();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;
                case STRING:
                    return in.nextString();
                case BOOLEAN:
                    return Boolean.valueOf(in.nextBoolean());
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    // Names and end markers cannot start a value here, so reaching them means the
                    // reader is out of step.
                    throw new IllegalStateException();
            }
        }

        public void write(JsonWriter out, Object value) throws IOException {
            this.delegate.write(out, value);
        }
    }

    private static class GsonUtilsHolder {
        private static final GsonUtils sInstance = new GsonUtils();

        private GsonUtilsHolder() {
        }
    }

    private GsonUtils() {
        gson = new Gson();
    }

    public static GsonUtils getInstance() {
        return GsonUtilsHolder.sInstance;
    }

    /**
     * Returns "" both for null input and on any serialization failure.
     */
    public String gsonString(Object object) {
        if (object == null) {
            return "";
        }
        String gsonString = "";
        Gson gson = GsonUtils.gson;
        if (gson == null) {
            return gsonString;
        }
        try {
            return gson.toJson(object);
        } catch (Exception error) {
            error.printStackTrace();
            return "";
        }
    }

    public <T> T gsonToBean(String gsonString, Class<T> cls) {
        // Null or empty input, a null class or malformed JSON all return null, so callers must
        // null-check.
        if (TextUtils.isEmpty(gsonString) || cls == null) {
            return null;
        }
        Gson gson = GsonUtils.gson;
        if (gson == null) {
            return null;
        }
        try {
            return gson.fromJson(gsonString, cls);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    public <T> JsonArray gsonToJsonArray(List<T> object) {
        if (gson == null) {
            return null;
        }
        try {
            return gson.toJsonTree((Object) object, new TypeToken<List<T>>() {
            }.getType()).getAsJsonArray();
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    public <T> List<T> gsonToList(String gsonString, Type type) {
        if (TextUtils.isEmpty(gsonString) || type == null) {
            return null;
        }
        Gson gson = GsonUtils.gson;
        if (gson == null) {
            return null;
        }
        try {
            // The cast is unchecked; the type argument decides which element class Gson builds.
            return (List) gson.fromJson(gsonString, type);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    public <T> List<Map<String, T>> gsonToListMaps(String gsonString) {
        if (TextUtils.isEmpty(gsonString)) {
            return null;
        }
        Gson gson = GsonUtils.gson;
        if (gson == null) {
            return null;
        }
        try {
            return (List) gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    public <T> Map<String, T> gsonToMaps(String gsonString) {
        if (TextUtils.isEmpty(gsonString)) {
            return null;
        }
        Gson gson = GsonUtils.gson;
        if (gson == null) {
            return null;
        }
        try {
            // A new Gson with MapTypeAdapter is built on every call, so map values come back as
            // Strings for numbers, Lists, nested Maps, Booleans or null.
            return (Map) new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
            }.getType(), new MapTypeAdapter()).create().fromJson(gsonString, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }
}
