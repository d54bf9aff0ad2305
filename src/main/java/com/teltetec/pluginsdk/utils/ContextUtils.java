package com.teltetec.pluginsdk.utils;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {

    /** An Activity that is neither finishing nor destroyed. */
    public static boolean isActivityValid(Context context) {
        // A non-Activity context, including null, is never valid.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
