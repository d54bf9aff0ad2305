package com.teltetec.pluginsdk.plugin.component;

import android.content.pm.ActivityInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a plug-in Activity to the host proxy Activity of its launch mode, and remembers the
 * choice so that the same plug-in Activity always goes to the same proxy.
 */
public class ActivityProxyMapper {
    private static final String PROXY_PREFIX = "com.teltetec.pluginsdk.plugin.delegate.ProxyActivity";

    private final Map<String, String> mapped = new HashMap<>();

    public synchronized String mapActivity(String pluginActivityClassName, int launchMode) {
        // The first mapping wins: a later call with another launch mode still gets the proxy
        // remembered from the first.
        String proxy = mapped.get(pluginActivityClassName);
        if (proxy == null) {
            // Example: LAUNCH_SINGLE_TOP gives the prefix plus "SingleTop"; any unknown mode gives
            // "Standard".
            proxy = PROXY_PREFIX + suffix(launchMode);
            mapped.put(pluginActivityClassName, proxy);
        }
        return proxy;
    }

    private static String suffix(int launchMode) {
        switch (launchMode) {
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                return "SingleTop";
            case ActivityInfo.LAUNCH_SINGLE_TASK:
                return "SingleTask";
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                return "SingleInstance";
            default:
                return "Standard";
        }
    }
}
