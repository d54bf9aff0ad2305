package com.valtatra.starunion.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.ThreadUtils;
import com.valtatra.netparams.AppInfo;
import com.valtatra.paramencrypt.SecJob;

/**
 * Builds the encrypted "data" field of the task and reward requests: the type (task id or
 * encryption type), the account's passid, the device uid, the time and the raw data, as JSON
 * encrypted with SecJob.
 */
public class StarEncryptor {

    /**
     * Receives the encrypted text on the main thread.
     */
    public interface EncryptCallback {
        void onEncrypted(String encryptText);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param type    the task id or encryption type the server expects
     * @param rawData extra JSON text to carry, or null
     * @return the encrypted text, "" when encryption is not available
     */
    public static String encrypt(int type, String rawData) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("passid", AccountManager.getInstance().getPassId());
        json.put("uid", AppInfo.getUid());
        // Whole seconds: 1,234,567 ms is sent as 1234.
        json.put("time", System.currentTimeMillis() / 1000);
        // With null rawData the key is left out rather than sent as null.
        if (rawData != null) {
            json.put("data", rawData);
        }
        return SecJob.encryptString(AppContext.getContext(), json.toJSONString());
    }

    /**
     * Encrypts off the main thread and hands the result to {@code callback} on the main thread.
     */
    public static void encrypt(final int type, final String rawData, final EncryptCallback callback) {
        // Encryption runs on a background thread and the result is posted back to the main thread.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // passid and time are read when the background task runs, not when this method is
                // called.
                final String encryptText = encrypt(type, rawData);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still costs the encryption; the result is dropped.
                        if (callback != null) {
                            callback.onEncrypted(encryptText);
                        }
                    }
                });
            }
        });
    }

    /**
     * The "data" field of requests that carry no task: type 0 with no raw data.
     */
    public static String getEncryptedData() {
        // Synchronous, so it encrypts on the calling thread.
        return encrypt(0, null);
    }
}
