/*
 * Moves data kept in an older SharedPreferences file named by OLD_PREF_NAME, plus a uuid line from
 * a hidden file on external storage, into the current stores, and then erases the old file.
 * migrateIfNeed is the entry point. It goes on only when that preferences file exists on disk, and
 * migrate runs the preference step before the uuid step. The preference step deletes the file, so
 * later calls return early. Any exception thrown inside is caught and logged, so a failed run
 * never reaches the caller.
 */
package com.pelvivia.internal.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvivia.internal.AppArriveReceiver;
import com.pelvivia.internal.identify.WlbIdentifier;
import com.pelvivia.internal.model.ActiveStrategy;
import com.pelvivia.internal.model.SdkUsages;
import com.pelvivia.util.WlbDeviceUtils;
import com.pelvivia.util.WlbFileUtils;
import com.pelvivia.util.WlbIoUtils;
import com.pelvivia.util.WlbLogger;
import com.pelvivia.util.WlbProjectInfoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RefactorMigrate {

    private static final String OLD_PREF_NAME = "tongji2345";

    private static final String TAG = "RefactorMigrate";
    private static final String KEY_OLD_MAIN_CHANNEL = "main_channel";

    private static void migrate(Context context) {
        migrateTongJiSp(context);
        migrateUUid(context);
    }

    public static void migrateIfNeed(Context context) {
        try {
            WlbLogger.t(TAG).v("migrateIfNeed");
            // A null context returns at once, just as a missing old file does.
            if (context == null || !needMigrate(context)) {
                WlbLogger.t(TAG).v("old file not exist, return");
                return;
            }
            WlbLogger.t(TAG).d("migerate start");
            migrate(context);

        } catch (Exception e) {
            WlbLogger.t(TAG).e(e, "migerate error");
        }
    }

    private static void migrateTongJiSp(Context context) {
        WlbLogger.t(TAG).d("migrateTongJiSp start");

        // Each key below is read with an empty or zero default, and an empty or zero value means
        // nothing is copied for that key.
        SharedPreferences sp = context.getSharedPreferences(OLD_PREF_NAME, Context.MODE_PRIVATE);

        String firstImsi = sp.getString("first_imsi", "");
        int activeFlag = sp.getInt("PARAM_ACTIVATE", 0);

        //激活
        if (!TextUtils.isEmpty(firstImsi) && activeFlag == 1) {
            // Activation is carried over only when first_imsi is non-empty and PARAM_ACTIVATE
            // equals 1. The record for that imsi is fetched or created, marked as sent, and saved.
            ActiveStrategy.ActiveRecord record = ActiveStrategy.getOrCreateRecord(context, firstImsi);
            record.hasSendActive = true;
            WlbLogger.t(TAG).d("migerate activeFlag");
            ActiveStrategy.saveRecordLocal(context, record);
        }

        //app arrive
        boolean sysDataIssended = sp.getBoolean("sys_data_issended", false);
        // arrive为true时，才设置，默认为false，设置无意义
        if (sysDataIssended) {
            WlbLogger.t(TAG).d("migerate arriveComplete");
            AppArriveReceiver.setAppArriveComplete(context);
        }


        //uid
        String oldUid = sp.getString("uid", "");
        if (!TextUtils.isEmpty(oldUid)) {
            WlbLogger.t(TAG).d("migerate uid: %s", oldUid);
            WlbIdentifier.saveUid(context, oldUid);
        }

        //imei
        String oldImei = sp.getString("tj_imei", "");
        if (!TextUtils.isEmpty(oldImei)) {
            WlbLogger.t(TAG).d("migerate imei: %s", oldImei);
            WlbDeviceUtils.migrateImei(context, oldImei);
        }

        //mac地址
        String oldMac = sp.getString("MAC", "");
        if (!TextUtils.isEmpty(oldMac)) {
            WlbLogger.t(TAG).d("migerate mac: %s", oldMac);
            WlbDeviceUtils.migrateMac(context, oldMac);
        }

        //bluetooth mac地址
        String oldBlueToothAddress = sp.getString("bluetooth_address", "");
        if (!TextUtils.isEmpty(oldBlueToothAddress)) {
            WlbLogger.t(TAG).d("migerate bluetooth_address: %s", oldBlueToothAddress);
            WlbDeviceUtils.migrateBlueToothAddress(context, oldBlueToothAddress);
        }

        //主渠道号
        String oldMainChannel = sp.getString(KEY_OLD_MAIN_CHANNEL, "");
        if (!TextUtils.isEmpty(oldMainChannel)) {
            WlbLogger.t(TAG).d("migerate main channel: %s", oldMainChannel);
            WlbProjectInfoUtils.setFirstInstallChannel(context, oldMainChannel);
        }

        //使用天数
        int oldUsedDays = sp.getInt("local_day_count", 0);
        // Used days are copied only when positive, so 0 (the default when the key is absent) and
        // negative values are dropped.
        if (oldUsedDays > 0) {
            WlbLogger.t(TAG).d("migerate local_day_count: %d", oldUsedDays);
            SdkUsages.migrateUsedDays(context, oldUsedDays);
        }

        // 清除原来的sharedPreferences文件
        sp.edit().clear().apply();

        // The editor clear empties the stored keys. The file itself is then deleted too, so
        // needMigrate finds no file on the next call.
        File oldSpFile = WlbFileUtils.getSharedPrefFile(context, OLD_PREF_NAME);

        if (oldSpFile != null && oldSpFile.exists()) {
            oldSpFile.delete();
        }

    }

    private static void migrateUUid(Context context) {
        // The uuid source is a hidden file at the root of external storage; when it is absent this
        // step ends without changing anything.
        File file = new File(Environment.getExternalStorageDirectory() + "/.system_uuid");
        if (!file.exists()) {
            return;
        }
        // 迁移uuid
        InputStream inputStream = null;
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        String uuid = null;
        try {
            inputStream = new FileInputStream(file);
            inputReader = new InputStreamReader(inputStream);
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // Reads to the end of the file. Each line that contains "uuid:" and is longer than 6
            // characters replaces the earlier match, so the last such line wins.
            while (line != null) {
                line = bufReader.readLine();
                if (line != null && line.contains("uuid:") && line.length() > 6) {
                    uuid = line;
                }
            }

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            WlbIoUtils.closeSilently(inputStream, inputReader, bufReader);
        }

        // The first five characters are cut off and the rest is trimmed, so a line "uuid: abc"
        // (length 9) gives " abc" and then "abc".
        if (!TextUtils.isEmpty(uuid) && uuid.length() > 6) {
            String newUuid = uuid.substring(5, uuid.length()).trim();
            WlbLogger.t(TAG).d("migerate uuid: %s", newUuid);
            WlbIdentifier.saveUUid(context, newUuid, false);
        }
    }


    private static boolean needMigrate(Context context) {
        // The existence of the old preferences file is the only trigger for migration.
        File oldFile = WlbFileUtils.getSharedPrefFile(context, OLD_PREF_NAME);
        return (oldFile != null && oldFile.exists());
    }

}
