// Part of the replacement server for the app's own HTTP endpoints (development and tests only):
// plain file downloads for the download engine (web page downloads, image saves).
package com.valtatra.dev.server;

import java.net.URLConnection;

/**
 * dl.example/any/path/N?size=S serves a file of S bytes named N (content computed from the
 * name and offset), with an ETag, Content-Disposition, byte ranges ("Range: bytes=K-", answered
 * 206) and If-Match (412 when the ETag differs).
 */
final class DownloadRoutes {

    private DownloadRoutes() {
    }

    static void register() {
        Routes.add("dl.example", "/*", DownloadRoutes::file);
    }

    private static DevResponse file(DevRequest request) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        long size = request.longParam("size", -1);
        if (name.isEmpty() || size < 0) {
            return DevResponse.text(400, "a file name and a size are needed");
        }
        String etag = "\"" + name + "-" + size + "\"";
        String ifMatch = request.headers.get("if-match");
        if (ifMatch != null && !ifMatch.equals(etag)) {
            return DevResponse.text(412, "file changed");
        }
        long from = 0;
        String range = request.headers.get("range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
            if (from > size) {
                return DevResponse.text(416, "range not satisfiable");
            }
        }
        if (size - from > 64L * 1024 * 1024) {
            return DevResponse.text(400, "at most 64 MB in one answer");
        }
        byte[] body = new byte[(int) (size - from)];
        for (int i = 0; i < body.length; i++) {
            body[i] = byteAt(name, from + i);
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : URLConnection.guessContentTypeFromName(name);
        DevResponse response = new DevResponse(range == null ? 200 : 206,
                type == null ? "application/octet-stream" : type, body);
        response.header("ETag", etag);
        response.header("Content-Disposition", "attachment; filename=\"" + name + "\"");
        if (range != null) {
            response.header("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
        }
        return response;
    }

    /** The file's byte at an offset: the same for every request, so resumed parts fit. */
    static byte byteAt(String name, long offset) {
        return (byte) (name.hashCode() * 31 + offset * 7);
    }
}
