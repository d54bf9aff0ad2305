package com.galdetix.anticheatsdk.network;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends a User-Agent naming the SDK and the device.
 */
public class UAInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String ua = "AntiCheatSDK (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        // header() replaces a User-Agent already on the request rather than adding a second one.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", ua).build());
    }
}
