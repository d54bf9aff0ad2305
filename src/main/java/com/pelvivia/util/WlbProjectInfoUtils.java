package com.pelvivia.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.internal.model.SdkUsages;

/**
 * The channel the app was first installed from.
 */
public class WlbProjectInfoUtils {

    private static final String KEY_FIRST_INSTALL_CHANNEL = "first_install_channel";

    public static String getFirstInstallChannel(Context context, String defValue) {
        String channel = SdkUsages.getGlobalPref(context).getString(KEY_FIRST_INSTALL_CHANNEL, null);
        return TextUtils.isEmpty(channel) ? defValue : channel;
    }

    public static void setFirstInstallChannel(Context context, String channel) {
        SdkUsages.getGlobalPref(context).putString(KEY_FIRST_INSTALL_CHANNEL, channel);
    }
}
