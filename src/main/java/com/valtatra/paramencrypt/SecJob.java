/*
 * Wraps a native library's encrypt and decrypt routines for strings, loading that library once,
 * when the class is first initialised. The static block tries the system loader and then ReLinker,
 * and only after a load does it register a switch request callback on KitKat or newer. load() lets
 * callers trigger that block early. encryptString and decryptString turn UTF-8 text into bytes and
 * pass them with the context to the native methods. They turn the result back into UTF-8 text and
 * give an empty string on empty input or on any error.
 */
package com.valtatra.paramencrypt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.valtatra.common.AppContext;
import com.valtatra.starunion.adswitch.StarSwitchHelper;
import com.valtatra.starunion.adswitch.StarSwitchManager;

import java.io.UnsupportedEncodingException;

public class SecJob {
    private static final String TAG = "SecJob";
    private static final String secName = "ensearch2345";

    static {
        // Fall back to the relinker when the system loader cannot load the native library; the
        // reward switches are fetched once the library is loaded either way.
        boolean loaded = false;
        try {
            System.loadLibrary(secName);
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            try {
                // Retries with ReLinker, which unpacks the library from the app itself. force()
                // makes it unpack again even when a copy already exists.
                ReLinker.force().loadLibrary(AppContext.getContext(), secName);
                loaded = true;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                ReLinker.force().loadLibrary(AppContext.getContext(), secName);
                loaded = true;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
        // A failed load skips the callback. Later native calls then throw UnsatisfiedLinkError,
        // which the string methods catch as Throwable.
        if (loaded && StarSwitchManager.isSdkAtLeastKitKat()) {
            StarSwitchHelper.bindRequest(new StarSwitchHelper.SwitchResponseCallback());
        }
    }

    /**
     * Loads the class, and so the native library, at start; the static block does the work.
     */
    public static void load() {
    }

    @NonNull
    public static String encryptString(Context context, @NonNull String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                // A null result from the native call makes the String constructor throw
                // NullPointerException. This is caught below, so the caller gets "".
                byte[] bytes = encrypt2345(context, str.getBytes("UTF-8"));
                return new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @NonNull
    public static String decryptString(Context context, @NonNull String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                byte[] bytes = decrypt2345(context, str.getBytes("UTF-8"));
                return new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Declared with no Java body; the loaded library supplies it, and the caller's context is
     * passed straight through.
     */
    public static native byte[] encrypt2345(Context context, byte[] bytes);

    public static native byte[] decrypt2345(Context context, byte[] bytes);
}
