// Part of the replacement server for the app's own HTTP endpoints (development and tests only).
package com.valtatra.dev.server;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A route's answer: status, content type, body and extra headers (such as Set-Cookie).
 */
public class DevResponse {
    public final int code;
    public final String contentType;
    public final byte[] body;
    public final List<String[]> headers = new ArrayList<>();

    public DevResponse(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with the object written as JSON. */
    public static DevResponse json(Object value) {
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        return new DevResponse(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static DevResponse text(int code, String text) {
        return new DevResponse(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static DevResponse notFound(DevRequest request) {
        return text(404, "no route for " + request.host + request.path);
    }

    /** Adds a header, for example ("Set-Cookie", "sid=1; Path=/"). */
    public DevResponse header(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }
}
