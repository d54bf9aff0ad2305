/*
 * Records each distinct error message once in the "mob_ads_error" preferences, keyed by its MD5,
 * with the source and a fixed suffix appended after "!@#$!" separators; clearError removes all
 * entries.
 */
package com.galdetix.ads.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.ads.MobileAds;
import com.galdetix.ads.utils.Md5Utils;

public class ErrorHelper {
    private SharedPreferences mSpf;

    public ErrorHelper() {
        this.mSpf = MobileAds.getContext().getSharedPreferences("mob_ads_error", 0);
    }

    public void clearError() {
        this.mSpf.edit().clear().apply();
    }

    public void saveError(String errorMsg) {
        saveError("empty", errorMsg);
    }

    public void saveError(String src, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            String key = Md5Utils.Md5(errorMsg);
            // A repeat of the same message keeps the first stored source; a blank source is stored
            // as "empty".
            if (!this.mSpf.contains(key)) {
                if (TextUtils.isEmpty(src)) {
                    src = "empty";
                }
                this.mSpf.edit().putString(key, errorMsg + "!@#$!" + src + "!@#$!" + "2.18.9").apply();
            }
        }
    }
}
