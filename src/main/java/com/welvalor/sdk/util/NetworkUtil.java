package com.welvalor.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;

/**
 * Network state and file helpers of the feedback SDK.
 */
public class NetworkUtil {

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager or no active network both count as offline, so this never
        // throws for them.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The network must be connected, not merely present.
        return info != null && info.isConnected();
    }

    /**
     * Null or empty paths are ignored, and the result of the delete is not reported.
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
