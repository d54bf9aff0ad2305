// Part of the replacement server for the app's own HTTP endpoints (development and tests only).
package com.valtatra.dev.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * The server's data files: the folder data/ beside DevServer.java, found from the working folder
 * (or set with -Dvaltatra.server.data=DIR). Files are read on every request, so an edit applies at
 * once.
 */
public final class DevData {
    private static final String RELATIVE = "stubs/com/valtatra/dev/server/data";

    private DevData() {
    }

    public static File dir() {
        String set = System.getProperty("valtatra.server.data");
        if (set != null) {
            return new File(set);
        }
        for (File base = new File("").getAbsoluteFile(); base != null; base = base.getParentFile()) {
            File dir = new File(base, RELATIVE);
            if (dir.isDirectory()) {
                return dir;
            }
        }
        return new File(RELATIVE);
    }

    public static File file(String name) {
        return new File(dir(), name);
    }

    public static String text(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    public static JSONObject json(String name) throws IOException {
        return JSON.parseObject(text(name));
    }

    /** The hex MD5 of a data file, or "" when it is missing. */
    public static String md5(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file(name).toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
