// Part of the replacement server (development and tests only): the upgrade service on
// update.example that the upgrade SDK (com.jaltetor) asks.
package com.valtatra.dev.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers a check from data/upgrade.json: the newest version of the asking package when it is
 * newer than the client's, else an empty answer.
 */
final class UpgradeRoutes {

    private UpgradeRoutes() {
    }

    static void register() {
        Routes.add("update.example", "/api/upgrade/check", UpgradeRoutes::check);
        Routes.files("update.example");
    }

    static DevResponse check(DevRequest r) throws Exception {
        String appkey = r.param("appkey");
        if (appkey == null || appkey.isEmpty() || r.param("package") == null) {
            return DevResponse.text(400, "appkey and package are required");
        }
        JSONObject latest = DevData.json("upgrade.json").getJSONObject(r.param("package"));
        if (latest == null || latest.getIntValue("versionCode") <= r.longParam("versionCode", 0)) {
            return DevResponse.json(new JSONObject());
        }
        JSONObject answer = new JSONObject();
        answer.putAll(latest);
        answer.put("md5", DevData.md5("files/update.example" + latest.getString("downloadUrl")
                .substring("https://update.example".length())));
        answer.put("size", DevData.file("files/update.example" + latest.getString("downloadUrl")
                .substring("https://update.example".length())).length());
        return DevResponse.json(answer);
    }
}
