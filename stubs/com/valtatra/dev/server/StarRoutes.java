// Part of the replacement server for the app's own HTTP endpoints (development and tests only).
package com.valtatra.dev.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Task-centre routes: the reward switches carry the task-centre H5 zip (taskCenterH5Switch) with
 * the MD5 of the zip that portal.example/h5/task.zip serves, built from data/files/portal.example/h5/task/.
 */
public final class StarRoutes {

    private static final String PAGE_DIR = "files/portal.example/h5/task";

    private StarRoutes() {
    }

    static void register() {
        Routes.add("api.example", "/SearchApi/apiTask/getTaskSwitchList", StarRoutes::taskSwitch);
        Routes.add("portal.example", "/h5/task.zip", r -> new DevResponse(200, "application/zip", taskZip()));
        Routes.files("portal.example");
    }

    /** The switches of task_switch.json, with the zip's MD5 put into taskCenterH5Switch. */
    static DevResponse taskSwitch(DevRequest request) throws Exception {
        DevResponse answer = ApiRoutes.encrypted(request, "task_switch.json");
        JSONObject reply = JSON.parseObject(new String(answer.body, StandardCharsets.UTF_8));
        JSONObject data = reply.getJSONObject("data");
        JSONObject h5 = data == null ? null : data.getJSONObject("taskCenterH5Switch");
        if (h5 != null) {
            h5.put("md5", md5(taskZip()));
        }
        return DevResponse.json(reply);
    }

    /** The page folder as a zip, entries sorted and dated 0 so the bytes (and MD5) follow the files. */
    static byte[] taskZip() throws Exception {
        File dir = DevData.file(PAGE_DIR);
        File[] files = dir.listFiles();
        Arrays.sort(files);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File file : files) {
                ZipEntry entry = new ZipEntry(file.getName());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
