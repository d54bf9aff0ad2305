package com.pelvivia.internal.model;

import android.content.Context;

import com.pelvivia.util.sp.IPrefAccessor;

/**
 * Activation records (one per SIM, keyed by IMSI) and the activation throttles.
 */
public class ActiveStrategy {

    private static final String PREF_NAME = "wlb_active";

    private static int sActivateThrottleSeconds;
    private static int sNewlyThrottleSeconds;

    public static void setAppActivateThrottleSeconds(int throttleSeconds) {
        sActivateThrottleSeconds = throttleSeconds;
    }

    public static void setAppNewlyThrottleSeconds(int throttleSeconds) {
        sNewlyThrottleSeconds = throttleSeconds;
    }

    public static int getAppActivateThrottleSeconds() {
        return sActivateThrottleSeconds;
    }

    public static int getAppNewlyThrottleSeconds() {
        return sNewlyThrottleSeconds;
    }

    public static ActiveRecord getOrCreateRecord(Context context, String imsi) {
        ActiveRecord record = new ActiveRecord();
        record.imsi = imsi == null ? "" : imsi;
        record.hasSendActive = new IPrefAccessor(context, PREF_NAME).getBoolean("active_" + record.imsi, false);
        return record;
    }

    public static void saveRecordLocal(Context context, ActiveRecord record) {
        new IPrefAccessor(context, PREF_NAME).putBoolean("active_" + record.imsi, record.hasSendActive);
    }

    /**
     * Whether the activation of one SIM was sent.
     */
    public static class ActiveRecord {
        public String imsi;
        public boolean hasSendActive;
    }
}
