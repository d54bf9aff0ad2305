// Part of the replacement server (development and tests only): the feedback service on
// feedback.example that the feedback SDK (com.welvalor.sdk) asks.
package com.valtatra.dev.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The public list comes from data/feedback.json; what a device commits while the server runs is
 * kept in memory, in front of it, and is that device's "my feedback". Uploaded images are kept
 * in memory too and served under img/&lt;id&gt;.
 */
final class FeedbackRoutes {

    private static final List<JSONObject> COMMITTED = new ArrayList<>();
    private static final Map<String, byte[]> UPLOADED = new HashMap<>();

    private FeedbackRoutes() {
    }

    static void register() {
        Routes.add("feedback.example", "/api/feedback/list", r -> page(r, false));
        Routes.add("feedback.example", "/api/feedback/mine", r -> page(r, true));
        Routes.add("feedback.example", "/api/feedback/upload", FeedbackRoutes::upload);
        Routes.add("feedback.example", "/api/feedback/commit", FeedbackRoutes::commit);
        Routes.add("feedback.example", "/*", FeedbackRoutes::image);
    }

    private static JSONObject reply(int code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean known(DevRequest r) {
        return r.param("appId") != null && !"null".equals(r.param("appId"));
    }

    static DevResponse page(DevRequest r, boolean mine) throws Exception {
        if (!known(r)) {
            return DevResponse.json(reply(403, "unknown app"));
        }
        String device = r.param("device");
        List<Object> items = new ArrayList<>();
        boolean newReply = false;
        synchronized (COMMITTED) {
            for (JSONObject item : COMMITTED) {
                boolean own = item.getString("device").equals(device);
                newReply |= own && item.containsKey("reply");
                if (!mine || own) {
                    items.add(item);
                }
            }
        }
        if (!mine) {
            items.addAll(JSONArray.parseArray(DevData.text("feedback.json")));
        }
        int page = (int) r.longParam("page", 0);
        int limit = (int) Math.max(1, r.longParam("limit", 30));
        JSONObject reply = reply(200, "ok");
        int from = Math.min(items.size(), page * limit);
        int to = Math.min(items.size(), from + limit);
        reply.put("list", new JSONArray(items.subList(from, to)));
        reply.put("page", to < items.size() ? page + 1 : page);
        reply.put("newReply", newReply);
        return DevResponse.json(reply);
    }

    /** The bytes of the multipart body's file part, or null. */
    private static byte[] filePart(DevRequest r, String type) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int name = body.indexOf("filename=");
        int start = name < 0 ? -1 : body.indexOf("\r\n\r\n", name);
        int end = start < 0 ? -1 : body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        return end < 0 ? null : Arrays.copyOfRange(r.body, start + 4, end);
    }

    static DevResponse upload(DevRequest r) {
        String type = r.headers.get("content-type");
        byte[] image = type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")
                || r.body.length < 64 ? null : filePart(r, type);
        if (image == null || image.length == 0) {
            return DevResponse.json(reply(400, "no image"));
        }
        String id = md5(r.body).substring(0, 12);
        synchronized (UPLOADED) {
            UPLOADED.put(id, image);
        }
        JSONObject reply = reply(200, "ok");
        reply.put("imageId", id);
        return DevResponse.json(reply);
    }

    static DevResponse commit(DevRequest r) {
        if (!known(r)) {
            return DevResponse.json(reply(403, "unknown app"));
        }
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.length() < 5 || content.length() > 200) {
            return DevResponse.json(reply(400, "反馈内容需为5-200个字"));
        }
        JSONArray images = new JSONArray();
        String pictures = r.param("pictures");
        if (pictures != null && !pictures.isEmpty()) {
            for (String id : pictures.split(",")) {
                synchronized (UPLOADED) {
                    if (!UPLOADED.containsKey(id)) {
                        return DevResponse.json(reply(400, "图片不存在"));
                    }
                }
                images.add("https://feedback.example/img/" + id);
            }
        }
        JSONObject item = new JSONObject();
        item.put("user", "我");
        item.put("content", content);
        item.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        item.put("images", images);
        item.put("device", String.valueOf(r.param("device")));
        synchronized (COMMITTED) {
            COMMITTED.add(0, item);
        }
        return DevResponse.json(reply(200, "ok"));
    }

    /** An uploaded image, by the id its upload answered. */
    static DevResponse image(DevRequest r) throws Exception {
        byte[] image;
        synchronized (UPLOADED) {
            image = r.path.startsWith("/img/") ? UPLOADED.get(r.path.substring("/img/".length())) : null;
        }
        if (image == null) {
            return DevResponse.notFound(r);
        }
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(image));
        return new DevResponse(200, type == null ? "application/octet-stream" : type, image);
    }
}
