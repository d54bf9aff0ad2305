/*
 * Stand-in for the ad plug-in's live-stream settings (com.we.setting), an outside service: keeps
 * the live-stream sign-in, which logoutXQ clears.
 */
package com.we.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class LiveSetting {

    private static LiveSetting sInstance;

    private final SharedPreferences mPrefs;

    private LiveSetting(Context context) {
        mPrefs = context.getSharedPreferences("we_live_setting", Context.MODE_PRIVATE);
    }

    public static synchronized LiveSetting getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LiveSetting(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public boolean isLoggedIn() {
        return mPrefs.contains("xq_token");
    }

    public void logoutXQ() {
        mPrefs.edit().remove("xq_token").apply();
    }
}
