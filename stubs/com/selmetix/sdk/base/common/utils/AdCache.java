/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  In-memory cache of loaded ads (the next splash).
 */
package com.selmetix.sdk.base.common.utils;

import java.util.HashMap;
import java.util.Map;

public class AdCache {

    private static final Map<String, Object> CACHE = new HashMap<>();

    public static String getSplashKey() {
        return "splash";
    }

    public static synchronized Object get(String key) {
        return CACHE.get(key);
    }

    public static synchronized void put(Object value, String key) {
        CACHE.put(key, value);
    }

    public static synchronized void remove(String key) {
        CACHE.remove(key);
    }
}
