package com.pelvivia.util;

import android.util.Log;

import com.pelvivia.WlbConfigure;

/**
 * Tagged logger; prints only when {@link WlbConfigure#isDebugEnable()}.
 */
public class WlbLogger {

    private final String mTag;

    private WlbLogger(String tag) {
        mTag = "Wlb-" + tag;
    }

    public static WlbLogger t(String tag) {
        return new WlbLogger(tag);
    }

    public void v(String msg, Object... args) {
        if (WlbConfigure.isDebugEnable()) {
            Log.v(mTag, format(msg, args));
        }
    }

    public void d(String msg, Object... args) {
        if (WlbConfigure.isDebugEnable()) {
            Log.d(mTag, format(msg, args));
        }
    }

    public void w(String msg, Object... args) {
        if (WlbConfigure.isDebugEnable()) {
            Log.w(mTag, format(msg, args));
        }
    }

    public void e(Throwable e, String msg, Object... args) {
        if (WlbConfigure.isDebugEnable()) {
            Log.e(mTag, format(msg, args), e);
        }
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
