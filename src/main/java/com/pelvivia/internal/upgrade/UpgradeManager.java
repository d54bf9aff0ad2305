/*
 * Brings locally stored SDK data up to the current internal version, an integer kept in the global
 * preferences under KEY_SDK_LOCAL_VERSION. upgradeAndMigrageIfNeed reads that number, runs each
 * step that applies to it, and then stores the newest number so later starts skip the steps. A
 * missing number triggers the one-time RefactorMigrate move, and later steps copy the stored
 * channel into the first-install channel.
 */
package com.pelvivia.internal.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.internal.model.SdkUsages;
import com.pelvivia.util.WlbLogger;
import com.pelvivia.util.WlbProjectInfoUtils;
import com.pelvivia.util.sp.IPrefAccessor;

public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    private static String KEY_OLD_CHANNEL = "local_main_channel";
    private static String KEY_SDK_LOCAL_VERSION = "sdk_local_internal_version";
    /**
     * Internal version numbers in ascending order; the comparisons below rely on this order, not
     * on the names.
     */
    private static final int SDK_VERSION_5_0_5 = 1;
    private static final int SDK_VERSION_5_0_10 = 2;
    private static final int SDK_VERSION_5_1_0 = 3;

    private static final int SDK_VERSION_5_1_1_1 = 4;

    // newest
    private static final int SDK_NEWEST_VERSION = SDK_VERSION_5_1_1_1;

    public static void upgradeAndMigrageIfNeed(Context context) {
        if (context == null) {
            return;
        }
        WlbLogger.t(TAG).d("upgradeAndMigrageIfNeed");

        IPrefAccessor globalPref = SdkUsages.getGlobalPref(context);

        // -1 runs upgradeNewly and then upgradeV5_1_0. 1 runs upgradeV5_0_5 and upgradeV5_1_0. 2
        // or 3 runs only upgradeV5_1_0. 4 returns at once. A value above 4 runs no step and is
        // overwritten with 4.
        int localVersion = globalPref.getInt(KEY_SDK_LOCAL_VERSION, -1);
        if (localVersion == SDK_NEWEST_VERSION) {
            WlbLogger.t(TAG).d("is newest version");
            return;
        } else if (localVersion == -1) {
            upgradeNewly(context);
        }

        if (localVersion == SDK_VERSION_5_0_5) {
            upgradeV5_0_5(context);
        }

        if (localVersion <= SDK_VERSION_5_1_0) {
            upgradeV5_1_0(context);
        }

        // Written only after the steps return, so a step that throws leaves the old number and the
        // steps run again on the next call.
        globalPref.putInt(KEY_SDK_LOCAL_VERSION, SDK_NEWEST_VERSION);
    }

    private static void upgradeNewly(Context context) {
        WlbLogger.t(TAG).d("upgradeNewly");
        if (context == null) {
            return;
        }
        RefactorMigrate.migrateIfNeed(context);
    }

    private static void upgradeV5_0_5(Context context) {
        WlbLogger.t(TAG).d("upgradeV5_0_5");
        if (context == null) {
            return;
        }
        IPrefAccessor sp = SdkUsages.getGlobalPref(context);
        String oldChannel = sp.getString(KEY_OLD_CHANNEL, null);
        if (!TextUtils.isEmpty(oldChannel)) {
            WlbProjectInfoUtils.setFirstInstallChannel(context, oldChannel);
        }
    }

    private static void upgradeV5_1_0(Context context) {
        WlbLogger.t(TAG).d("upgradeV5_1_0");
        IPrefAccessor sp = SdkUsages.getGlobalPref(context);
        String oldChannel = sp.getString(KEY_OLD_CHANNEL, null);
        if (!TextUtils.isEmpty(oldChannel)) {
            WlbProjectInfoUtils.setFirstInstallChannel(context, oldChannel);
        }
    }
}
