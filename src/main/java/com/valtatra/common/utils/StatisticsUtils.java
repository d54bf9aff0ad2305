package com.valtatra.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvivia.IWlbClient;
import com.pelvivia.WlbStatistic;
import com.valtatra.common.AppContext;

import org.json.JSONObject;

import java.util.UUID;

/** Statistics events: each call counts an event (optionally with a value) on the app's statistics client. */
public final class StatisticsUtils {

    /**
     * This is its own preferences file, separate from the default one used by PreferenceUtils.
     */
    private static final String PREFS = "statistics";
    private static final String KEY_UID = "uid";

    private StatisticsUtils() {
    }

    public static void onEvent(String event) {
        onEvent(event, null);
    }

    public static void onEvent(String[] events) {
        // A null array is ignored. onEvent drops null or empty entries one by one.
        if (events != null) {
            for (String event : events) {
                onEvent(event, null);
            }
        }
    }

    /** Counts an event with a value. */
    public static void onEvent(String event, String value) {
        // Null or empty events are neither logged nor sent.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        LogUtils2.d("Statistics", value == null ? event : event + "=" + value);
        IWlbClient client = client();
        if (client != null) {
            client.newPropEvent(event).addExtendProp("value", value).send();
        }
    }

    /** The app's statistics client, or null before the application exists. */
    private static IWlbClient client() {
        // Without the application context there is no client, and the event is dropped after
        // logging.
        return AppContext.getContext() == null ? null : WlbStatistic.getAppClient(AppContext.getContext());
    }

    /** Reports a structured payload. */
    public static void report(JSONObject payload) {
        if (payload != null) {
            LogUtils2.d("Statistics", payload.toString());
            IWlbClient client = client();
            if (client != null) {
                client.onSelfDefinedEvent(payload);
            }
        }
    }

    /** The install's statistics id: made once, then kept. */
    public static String getUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            // 32 lowercase hex characters (a UUID without dashes). It stays until the app's data
            // is cleared.
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }
}
