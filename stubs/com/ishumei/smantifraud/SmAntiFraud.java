/*
 * Stand-in for the Shumei device-fingerprint SDK (com.ishumei.smantifraud), an outside service that
 * no registry serves. It keeps the two calls the app makes: create(context, option) and
 * getDeviceId(). The device id is a random id created once per install and kept in preferences.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SmAntiFraud {

    private static volatile String sDeviceId = "";

    /**
     * Options: organization, appId, aInfoKey and public key.
     */
    public static class SmOption {
        String organization;
        String appId;
        String aInfoKey;
        String publicKey;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAinfoKey(String aInfoKey) {
            this.aInfoKey = aInfoKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }

    public static synchronized void create(Context context, SmOption option) {
        if (context == null || option == null || option.organization == null || option.appId == null) {
            throw new IllegalArgumentException("organization and appId are required");
        }
        SharedPreferences sp = context.getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = "sm" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        sDeviceId = id;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }
}
