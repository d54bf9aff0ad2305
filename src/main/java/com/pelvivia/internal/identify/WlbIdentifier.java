package com.pelvivia.internal.identify;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.util.sp.IPrefAccessor;

import java.util.UUID;

/**
 * The SDK's own install identifiers: a UUID and a UID, created once and kept.
 */
public class WlbIdentifier {

    private static final String PREF_NAME = "wlb_identify";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_UID = "uid";

    private static IPrefAccessor pref(Context context) {
        return new IPrefAccessor(context, PREF_NAME);
    }

    public static String getUUID(Context context, String manufacturer) {
        String uuid = pref(context).getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            saveUUid(context, uuid, true);
        }
        return uuid;
    }

    /**
     * Stores the UUID; without {@code overwrite} an existing one is kept.
     */
    public static void saveUUid(Context context, String uuid, boolean overwrite) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        IPrefAccessor pref = pref(context);
        if (overwrite || TextUtils.isEmpty(pref.getString(KEY_UUID, ""))) {
            pref.putString(KEY_UUID, uuid);
        }
    }

    public static String getOrCreateUID(Context context, String manufacturer) {
        String uid = pref(context).getString(KEY_UID, "");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString().replace("-", "");
            saveUid(context, uid);
        }
        return uid;
    }

    public static void saveUid(Context context, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            pref(context).putString(KEY_UID, uid);
        }
    }
}
