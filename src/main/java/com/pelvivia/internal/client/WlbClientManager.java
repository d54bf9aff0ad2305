package com.pelvivia.internal.client;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pelvivia.WlbConfigure;
import com.pelvivia.internal.client.ability.IClientImpl;

/**
 * Holds the app's own (main) client, created on first use from the app's package info.
 */
public class WlbClientManager {

    private static IClientImpl sMainClient;

    public static synchronized IClientImpl getMainClient(Context context) {
        if (sMainClient == null && context != null) {
            String versionName = null;
            int versionCode = 0;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;
            } catch (Exception ignored) {
            }
            sMainClient = new WlbClient(context, context.getPackageName(), context.getPackageName(), versionName,
                    versionCode, WlbConfigure.getMainChannel());
        }
        return sMainClient;
    }

    /**
     * Builds a further client with its own app key and project.
     */
    public static IClientImpl newClient(Context context, String appKey, String projectName, String versionName,
                                        int versionCode, String channel) {
        return new WlbClient(context, appKey, projectName, versionName, versionCode, channel);
    }
}
