package com.welvalor.sdk.volley;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The feedback screens' request queue, handed on to okhttp: {@link #open} opens it for a screen,
 * {@link #close} closes that screen's use; the last close cancels what is still running.
 */
public class FeedbackRequestQueue {

    private static OkHttpClient client;
    private static int users;

    public static synchronized void open(Context context) {
        users++;
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build();
        }
    }

    public static synchronized void close() {
        if (users > 0 && --users == 0 && client != null) {
            client.dispatcher().cancelAll();
        }
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
