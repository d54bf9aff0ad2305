package com.galdetix.anticheatsdk.anticheat.shumei;

import android.content.Context;
import android.os.Build;

import com.galdetix.anticheatsdk.AntiCheatClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Device and app fields sent with every risk event.
 */
public class CommonParamsFetcher {

    /**
     * @return a new, modifiable map
     */
    public static Map<String, String> fetchCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        // Stamped at call time, so each event carries its own millisecond time.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        Context context = AntiCheatClient.getContext();
        // Before the client has a context, only the device fields are sent.
        if (context != null) {
            params.put("packageName", context.getPackageName());
            try {
                // If the lookup fails, appVersion is left out rather than sent empty.
                params.put("appVersion",
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception ignored) {
            }
        }
        return params;
    }
}
