package com.dalrevex.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The union-login whitelist: a JSON array of {packageName, name, sign, minVersionCode}.
 */
public class LoginConfig {

    private final List<ConfigEntry> entries = new ArrayList<ConfigEntry>();

    /** Returns null when the text is not such an array. */
    public static LoginConfig parse(String json) {
        try {
            // A non-object element makes getJSONObject throw, so the whole text is rejected, not
            // just that element.
            JSONArray array = new JSONArray(json);
            LoginConfig config = new LoginConfig();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Missing fields read as "" or 0.
                config.entries.add(new ConfigEntry(item.optString("packageName"), item.optString("name"),
                        item.optString("sign"), item.optInt("minVersionCode")));
            }
            // An empty array gives a non-null config with no entries, which UnionContext uses as
            // an empty whitelist.
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    public List<ConfigEntry> getEntries() {
        // Returns the list itself, so changes by a caller show in this config.
        return entries;
    }

    public static class ConfigEntry {
        private final String packageName;
        private final String name;
        private final String signature;
        private final int minVersionCode;

        public ConfigEntry(String packageName, String name, String signature, int minVersionCode) {
            this.packageName = packageName;
            this.name = name;
            this.signature = signature;
            this.minVersionCode = minVersionCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        public String getSignature() {
            return signature;
        }

        public int getMinVersionCode() {
            return minVersionCode;
        }
    }
}
