/*
 * Asks AppOpsManager through reflection whether a named operation is allowed for the calling app.
 * A missing input, an API level below 18 or any reflection failure all count as allowed.
 */
package com.galdetix.epermission.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsUtils {

    /**
     * 通过反射查询 AppOpsManager 中指定 op 是否被允许，出错时视为允许
     */
    @SuppressLint("NewApi")
    public static boolean isOpAllowed(Context context, String phoneStatePermission) {
        // Starts as true, so a null context, an empty op name or an old platform return allowed
        // without any lookup.
        boolean allowed = true;
        if (context == null || TextUtils.isEmpty(phoneStatePermission)
                || Build.VERSION.SDK_INT < 18)
            return allowed;

        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // Uses uid 0 when there is no application info.
            int uid = appInfo != null ? appInfo.uid : 0;

            AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);

            Class<AppOpsManager> appOpsManagerClass = AppOpsManager.class;
            // Looks up the (int, int, String) overload by name so it can be invoked reflectively
            // with the op code, uid and package.
            Method checkOpNoThrowMethod = appOpsManagerClass.getMethod(
                    "checkOpNoThrow",
                    new Class[] { Integer.TYPE, Integer.TYPE, String.class });

            // The argument names a static int field of AppOpsManager that holds the op code. The
            // object passed to get() is ignored for a static field.
            Field opPostNotificationValue = appOpsManagerClass
                    .getDeclaredField(phoneStatePermission);
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            allowed = ((Integer) checkOpNoThrowMethod.invoke(appOpsManager,
                    new Object[] { value, uid, context.getPackageName() })) == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            // Any failure, including an unknown field name or a failed cast, reports allowed.
            return true;
        }
        return allowed;
    }
}
