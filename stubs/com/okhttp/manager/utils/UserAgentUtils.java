// Stand-in for com.okhttp.manager's UserAgentUtils (not served by any registry).
package com.okhttp.manager.utils;

import android.content.Context;
import android.os.Build;

/**
 * Builds the app's User-Agent header.
 */
public class UserAgentUtils {

    /** The system's agent followed by package, version, version code and channel. */
    public static String buildUserAgent(Context context, String versionName, String channel, int versionCode) {
        String system = System.getProperty("http.agent");
        if (system == null) {
            system = "Dalvik (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return system + " " + context.getPackageName() + "/" + versionName
                + " (" + versionCode + "; " + channel + ")";
    }
}
