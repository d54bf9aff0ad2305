// Part of the replacement server for the app's own HTTP endpoints (development and tests only):
// the SDKs' endpoints — statistics upload, anti-cheat config and events, player libraries, ads.
package com.valtatra.dev.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Answers from data/sdk/*.json and data/sdk/player/: statistics batches and anti-cheat events are
 * kept (see {@link #received}); the player zip is built from the library files with a player.txt of
 * their MD5s; ads and strategies are looked up by placement.
 */
public final class SdkRoutes {
    /** Shared with the anti-cheat SDK's Des3Util. */
    private static final String DES3_KEY = "valtatra-anticheat-3des!";
    private static final List<JSONObject> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    private SdkRoutes() {
    }

    static void register() {
        Routes.add("stat.example", "/wlb/upload", SdkRoutes::statUpload);
        Routes.add("stat.example", "/dev/received", r -> DevResponse.json(JSONArray.toJSONString(keptList())));
        Routes.add("anticheat.example", "/api/anticheat/config", SdkRoutes::anticheatConfig);
        Routes.add("anticheat.example", "/api/anticheat/event", SdkRoutes::anticheatEvent);
        Routes.add("player-api.example", "/v2/apiPlayer/getPlayer", SdkRoutes::getPlayer);
        Routes.add("player-cdn.example", "/player/player.zip", SdkRoutes::playerZip);
        Routes.add("ads.example", "/sigmob/strategy", SdkRoutes::strategy);
        Routes.add("ads.example", "/sigmob/ads", SdkRoutes::ads);
        Routes.add("ads.example", "/talrafen/ad", SdkRoutes::talrafenAd);
        Routes.files("ads.example");
    }

    /**
     * What the statistics and anti-cheat endpoints received, oldest first (each with its "route"),
     * asked of the running server (which may run in another Robolectric class loader).
     */
    public static List<JSONObject> received() {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL("http://stat.example/dev/received").openConnection();
            try (java.io.InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
                String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                return JSONArray.parseArray(text, JSONObject.class);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static List<JSONObject> keptList() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    private static void keep(String route, JSONObject body) {
        body.put("route", route);
        RECEIVED.add(body);
    }

    static DevResponse statUpload(DevRequest request) {
        JSONObject body = JSONObject.parseObject(request.bodyText());
        JSONArray events = body == null ? null : body.getJSONArray("events");
        if (events == null || body.getJSONObject("header") == null) {
            return DevResponse.text(400, "header and events required");
        }
        keep("stat", body);
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("received", events.size());
        return DevResponse.json(reply);
    }

    static DevResponse anticheatConfig(DevRequest request) throws Exception {
        JSONObject body = JSONObject.parseObject(des3(Cipher.DECRYPT_MODE, request.bodyText()));
        JSONObject apps = DevData.json("sdk/anticheat.json").getJSONObject("apps");
        JSONObject app = apps.getJSONObject(body.getString("appId"));
        JSONObject reply = new JSONObject();
        reply.put("code", app == null ? 1 : 0);
        reply.put("data", app == null ? "N" : app.getString("shumei"));
        return DevResponse.text(200, des3(Cipher.ENCRYPT_MODE, reply.toJSONString()));
    }

    static DevResponse anticheatEvent(DevRequest request) throws Exception {
        JSONObject body = JSONObject.parseObject(des3(Cipher.DECRYPT_MODE, request.bodyText()));
        JSONObject reply = new JSONObject();
        boolean ok = body.getString("eventId") != null && body.getJSONObject("data") != null;
        if (ok) {
            keep("anticheat", body);
        }
        reply.put("code", ok ? 0 : 1);
        return DevResponse.text(200, des3(Cipher.ENCRYPT_MODE, reply.toJSONString()));
    }

    /** The newest library version for the CPU type; the request must be signed and recent. */
    static DevResponse getPlayer(DevRequest request) throws Exception {
        JSONObject reply = new JSONObject();
        String token = request.param("token");
        long timestamp = request.longParam("timestamp", 0);
        JSONObject player = DevData.json("sdk/player.json");
        String cpuType = request.param("cpuType");
        if (token == null || !token.matches("[0-9A-F]{32}")
                || Math.abs(System.currentTimeMillis() / 1000 - timestamp) > 300) {
            reply.put("subCode", 403);
            reply.put("msg", "bad signature");
            return DevResponse.json(reply);
        }
        if (!player.getJSONArray("cpuTypes").contains(cpuType)) {
            reply.put("subCode", 404);
            reply.put("msg", "no build for " + cpuType);
            return DevResponse.json(reply);
        }
        JSONObject data = new JSONObject();
        data.put("cpuType", cpuType);
        data.put("version", player.getString("version"));
        data.put("md5Code", md5(playerZipBytes()));
        data.put("downLoadUrl", "http://player-cdn.example/player/player.zip");
        reply.put("subCode", 200);
        reply.put("data", data);
        return DevResponse.json(reply);
    }

    static DevResponse playerZip(DevRequest request) throws Exception {
        return new DevResponse(200, "application/zip", playerZipBytes());
    }

    /** The libraries of data/sdk/player/ and a player.txt with their MD5s, zipped with fixed times. */
    private static byte[] playerZipBytes() throws Exception {
        File[] libs = DevData.file("sdk/player").listFiles((dir, name) -> name.endsWith(".so"));
        Arrays.sort(libs);
        JSONArray md5s = new JSONArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File lib : libs) {
                byte[] bytes = Files.readAllBytes(lib.toPath());
                put(zip, lib.getName(), bytes);
                JSONObject entry = new JSONObject();
                entry.put("soName", lib.getName());
                entry.put("md5", md5(bytes));
                md5s.add(entry);
            }
            JSONObject txt = new JSONObject();
            txt.put("data", md5s);
            put(zip, "player.txt", txt.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(bytes);
        zip.closeEntry();
    }

    static DevResponse strategy(DevRequest request) throws Exception {
        JSONObject placement = DevData.json("sdk/ads.json").getJSONObject(String.valueOf(request.param("placement_id")));
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("strategies", placement == null ? new JSONArray() : placement.getJSONArray("strategies"));
        return DevResponse.json(reply);
    }

    /** The placement's ads, each with a fresh request id. */
    static DevResponse ads(DevRequest request) throws Exception {
        JSONObject body = JSONObject.parseObject(request.bodyText());
        JSONObject placement = body == null ? null
                : DevData.json("sdk/ads.json").getJSONObject(body.getString("placement_id"));
        JSONObject reply = new JSONObject();
        if (placement == null) {
            reply.put("code", 1);
            reply.put("message", "unknown placement");
            return DevResponse.json(reply);
        }
        JSONArray ads = placement.getJSONArray("ads");
        for (int i = 0; i < ads.size(); i++) {
            ads.getJSONObject(i).put("request_id", UUID.randomUUID().toString());
        }
        reply.put("code", 0);
        reply.put("ads", ads);
        return DevResponse.json(reply);
    }

    static DevResponse talrafenAd(DevRequest request) throws Exception {
        return DevResponse.json(DevData.json("sdk/ads.json").getJSONObject("talrafen"));
    }

    private static String des3(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(DES3_KEY.getBytes(StandardCharsets.UTF_8))));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
