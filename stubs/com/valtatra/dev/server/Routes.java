// Part of the replacement server for the app's own HTTP endpoints (development and tests only).
package com.valtatra.dev.server;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The route table: a route answers one host and path as the code writes them (case counts, so
 * /SearchApi and /searchApi are separate routes); files(host) serves data/files/&lt;host&gt;/... as
 * they are. To add a route, write a method DevResponse name(DevRequest) in an area's routes class
 * and register it in the static block below.
 */
public final class Routes {

    /** Answers one request. */
    public interface Route {
        DevResponse handle(DevRequest request) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final Set<String> FILE_HOSTS = new TreeSet<>();

    static {
        ApiRoutes.register();
        StarRoutes.register();
        SearchRoutes.register();
        AccountRoutes.register();
        UpgradeRoutes.register();
        FeedbackRoutes.register();
        SdkRoutes.register();
        DownloadRoutes.register();
        files("img.example");
    }

    private Routes() {
    }

    public static void add(String host, String path, Route route) {
        ROUTES.put(host + path, route);
    }

    /** Serves the files under data/files/&lt;host&gt;/ for GET and HEAD on that host. */
    public static void files(String host) {
        FILE_HOSTS.add(host);
    }

    /** Every host that has a route. */
    static Set<String> hosts() {
        Set<String> hosts = new TreeSet<>(FILE_HOSTS);
        for (String key : ROUTES.keySet()) {
            hosts.add(key.substring(0, key.indexOf('/')));
        }
        return hosts;
    }

    static DevResponse handle(DevRequest request) throws Exception {
        Route route = ROUTES.get(request.host + request.path);
        if (route == null) {
            // A host registered with the path "/*" answers every path.
            route = ROUTES.get(request.host + "/*");
        }
        if (route != null) {
            return route.handle(request);
        }
        if (FILE_HOSTS.contains(request.host) && !request.path.contains("..")) {
            File file = DevData.file("files/" + request.host + request.path);
            if (file.isFile()) {
                String type = Files.probeContentType(file.toPath());
                return new DevResponse(200, type == null ? "application/octet-stream" : type,
                        Files.readAllBytes(file.toPath()));
            }
        }
        return DevResponse.notFound(request);
    }
}
