package com.valtatra.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valtatra.common.AppContext;
import com.valtatra.common.R;
import com.valtatra.common.widget.CustomToast;

/** Network state. */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network or no ConnectivityManager.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** Whether a network is connected; when not and {@code showToast}, says so. */
    public static boolean isNetworkAvailable(boolean showToast) {
        boolean available = isNetworkAvailable();
        if (!available && showToast) {
            // The toast appears only when offline and asked to.
            CustomToast.showShortText(AppContext.getContext(), ResourceUtils.getString(R.string.no_network));
        }
        return available;
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Mobile or other transports give false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
