// Part of the replacement server for the app's own HTTP endpoints (development and tests only):
// the routes of api.example, config.example and query.example that the app's code names.
package com.valtatra.dev.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtatra.paramencrypt.AES;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each answer is computed from the request and the data files: a request without the app's
 * common parameters gets stat 0; versions the client already has are not sent again; channel
 * entries override the defaults.
 */
final class ApiRoutes {
    /** finishTask calls per client and day, "day|client" to count. */
    private static final Map<String, Integer> FINISHED = new HashMap<>();
    /** Tasks paid, "passid|taskId|keyword" (the keyword empty for a task without one); guarded by FINISHED. */
    private static final Set<String> DONE = new HashSet<>();
    /** Coins paid per account (passid); guarded by FINISHED. */
    private static final Map<String, Integer> EARNED = new HashMap<>();

    private ApiRoutes() {
    }

    static void register() {
        Routes.add("api.example", "/SearchApi/switchList/index", ApiRoutes::switchList);
        Routes.add("query.example", "/query_mobile.php", ApiRoutes::blacklist);
        Routes.add("api.example", "/SearchApi/apiTaskCenter/index", ApiRoutes::taskCenter);
        Routes.add("api.example", "/SearchApi/apiTask/finishTask", ApiRoutes::finishTask);
        Routes.add("api.example", "/SearchApi/apiBase/getBaseCloudInfo", r -> forClient(r, "cloud_info.json"));
        Routes.add("api.example", "/searchApi/apiUser/centralPageText", r -> forClient(r, "central_page_text.json"));
        Routes.add("api.example", "/searchApi/OperAd/getAdData", ApiRoutes::adData);
    }

    /** stat 0 for a request without the common parameters, else null. */
    private static JSONObject rejectBare(DevRequest request) {
        if (request.param("commonAppName") == null || request.param("commonChannel") == null
                || request.param("commonAppVersionCode") == null) {
            JSONObject reply = new JSONObject();
            reply.put("stat", 0);
            reply.put("errorCode", 400);
            reply.put("subMsg", "common parameters missing");
            return reply;
        }
        return null;
    }

    /** The file's "default" object with the entry of the request's channel laid over it. */
    private static JSONObject forChannel(DevRequest request, String name) throws Exception {
        JSONObject file = DevData.json(name);
        JSONObject data = file.getJSONObject("default");
        JSONObject channels = file.getJSONObject("channels");
        JSONObject own = channels == null ? null : channels.getJSONObject(request.param("commonChannel"));
        if (own != null) {
            data.putAll(own);
        }
        return data;
    }

    private static DevResponse ok(Object data) {
        JSONObject reply = new JSONObject();
        reply.put("stat", 1);
        reply.put("errorCode", 0);
        reply.put("data", data);
        return DevResponse.json(reply);
    }

    static DevResponse switchList(DevRequest request) throws Exception {
        JSONObject bare = rejectBare(request);
        return bare != null ? DevResponse.json(bare) : ok(forChannel(request, "switch_list.json"));
    }

    /**
     * status true when the URL's host or the URL itself is listed in blacklist.txt; the url
     * parameter may be URL-encoded once more.
     */
    static DevResponse blacklist(DevRequest request) throws Exception {
        String url = request.param("url");
        if (url != null && !url.contains("://")) {
            // the app encodes the URL before it goes into the form
            url = java.net.URLDecoder.decode(url, "UTF-8");
        }
        boolean listed = false;
        if (url != null) {
            String host = url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[/:?#].*$", "").toLowerCase();
            for (String line : DevData.text("blacklist.txt").split("\n")) {
                String entry = line.trim().toLowerCase();
                if (!entry.isEmpty() && !entry.startsWith("#")
                        && (host.equals(entry) || host.endsWith("." + entry) || url.toLowerCase().startsWith(entry))) {
                    listed = true;
                }
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("status", listed);
        return DevResponse.json(reply);
    }

    /** Task calls carry the encrypted "data" parameter: stat 0 without it, else null. */
    private static JSONObject rejectTask(DevRequest request) {
        JSONObject bare = rejectBare(request);
        if (bare == null && (request.param("data") == null || request.param("data").isEmpty())) {
            bare = new JSONObject();
            bare.put("stat", 0);
            bare.put("subCode", 10004);
            bare.put("subMsg", "data missing");
        }
        return bare;
    }

    static DevResponse encrypted(DevRequest request, String name) throws Exception {
        JSONObject reply = rejectTask(request);
        if (reply == null) {
            reply = new JSONObject();
            reply.put("stat", 1);
            reply.put("subCode", 10000);
            reply.put("data", forChannel(request, name));
        }
        return DevResponse.json(reply);
    }

    /**
     * The task "data" as StarEncryptor builds it (type = the task, passid, uid, time, data = the raw
     * JSON), decrypted as the native stand-in encrypts it (the app's AES with the package name as
     * key); null when it does not decrypt.
     */
    private static JSONObject taskData(DevRequest request) {
        try {
            return JSON.parseObject(new String(AES.decrypt(request.param("data").getBytes(StandardCharsets.UTF_8),
                    "com.valtatra".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The served task list with the tasks the account (the data's passid) has done marked isFinished 1. */
    static DevResponse taskCenter(DevRequest request) throws Exception {
        JSONObject reply = rejectTask(request);
        if (reply != null) {
            return DevResponse.json(reply);
        }
        JSONObject data = forChannel(request, "task_center.json");
        JSONObject sent = taskData(request);
        String account = sent == null ? "" : sent.getString("passid");
        for (Object task : data.getJSONArray("taskList")) {
            synchronized (FINISHED) {
                if (DONE.contains(account + "|" + ((JSONObject) task).getIntValue("taskId") + "|")) {
                    ((JSONObject) task).put("isFinished", 1);
                }
            }
        }
        reply = new JSONObject();
        reply.put("stat", 1);
        reply.put("subCode", 10000);
        reply.put("data", data);
        return DevResponse.json(reply);
    }

    /**
     * Pays the task's goldCoin for a task of the served list (the data's type, with the keyword of its raw
     * data): a task whose rules are not repeatable (isRepeat 2) once per account and keyword, then
     * 10007; a task not in the list is 10004. All pays count up to dailyLimit per client (uid, else
     * IMEI) and day; past the limit the subCode is 10007.
     */
    static DevResponse finishTask(DevRequest request) throws Exception {
        JSONObject reply = rejectTask(request);
        if (reply != null) {
            return DevResponse.json(reply);
        }
        JSONObject sent = taskData(request);
        JSONObject task = null;
        for (Object each : forChannel(request, "task_center.json").getJSONArray("taskList")) {
            if (sent != null && ((JSONObject) each).getIntValue("taskId") == sent.getIntValue("type")) {
                task = (JSONObject) each;
            }
        }
        if (task == null) {
            reply = new JSONObject();
            reply.put("stat", 1);
            reply.put("subCode", 10004);
            reply.put("subMsg", "no such task");
            return DevResponse.json(reply);
        }
        JSONObject raw = sent.getString("data") == null ? null : JSON.parseObject(sent.getString("data"));
        String keyword = raw == null || raw.getString("keyword") == null ? "" : raw.getString("keyword");
        JSONObject taskRules = task.getJSONObject("rules");
        boolean repeatable = taskRules != null && taskRules.getIntValue("isRepeat") == 2;
        String account = sent.getString("passid");
        String doneKey = account + "|" + task.getIntValue("taskId") + "|" + keyword;
        JSONObject rules = DevData.json("finish_task.json");
        int limit = rules.getIntValue("dailyLimit");
        int gold = task.getIntValue("goldCoin");
        String client = request.param("commonUid") != null ? request.param("commonUid") : request.param("commonImei");
        String key = LocalDate.now() + "|" + client;
        int done;
        boolean paid;
        boolean again;
        int earned;
        synchronized (FINISHED) {
            done = FINISHED.getOrDefault(key, 0);
            again = !repeatable && DONE.contains(doneKey);
            paid = !again && done < limit;
            if (paid) {
                FINISHED.put(key, ++done);
                DONE.add(doneKey);
                EARNED.merge(account, gold, Integer::sum);
            }
            earned = EARNED.getOrDefault(account, 0);
        }
        reply = new JSONObject();
        reply.put("stat", 1);
        reply.put("subCode", paid ? 10000 : 10007);
        reply.put("subMsg", paid ? "" : again ? "task already done" : "daily limit reached");
        JSONObject data = new JSONObject();
        data.put("freeze", 1);
        data.put("goldCoin", paid ? gold : 0);
        data.put("remainGold", rules.getIntValue("startGold") + earned);
        data.put("moreTimes", String.valueOf(limit - done));
        data.put("maxMoreTimes", String.valueOf(limit));
        reply.put("data", data);
        return DevResponse.json(reply);
    }

    /** The file's default (or channel) data for a request with the common parameters. */
    static DevResponse forClient(DevRequest request, String name) throws Exception {
        JSONObject bare = rejectBare(request);
        return bare != null ? DevResponse.json(bare) : ok(forChannel(request, name));
    }

    /** The ads whose ids are listed in "ids" (comma separated). */
    static DevResponse adData(DevRequest request) throws Exception {
        JSONObject bare = rejectBare(request);
        if (bare != null) {
            return DevResponse.json(bare);
        }
        JSONObject ads = DevData.json("ad_data.json");
        JSONArray list = new JSONArray();
        for (String id : String.valueOf(request.param("ids")).split(",")) {
            if (ads.containsKey(id.trim())) {
                JSONObject ad = ads.getJSONObject(id.trim());
                ad.put("id", id.trim());
                list.add(ad);
            }
        }
        return ok(list);
    }
}
