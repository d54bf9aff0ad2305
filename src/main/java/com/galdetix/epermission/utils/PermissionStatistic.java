/*
 * Records permission check and request events through the WlbStatistic app client when the static
 * enabled flag is set. Each single-permission method builds a name from "epermission_", a phase,
 * and the permission with its prefix removed. It then hands the name to recordEvent, which also
 * logs it as a warning through LogUtils2. The list overloads call the single form for each entry.
 * Exceptions raised while building a name are caught, so statistics do not break the caller.
 */
package com.galdetix.epermission.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.IWlbClient;
import com.pelvivia.WlbStatistic;

import java.util.List;

/**
 * 权限统计器
 */
public class PermissionStatistic {

    /**
     * False by default. Every public method checks it, and recordEvent checks it again.
     */
    public static boolean enabled;

    /**
     * 统计运行时信息
     * @param context
     * @param event
     */
    public static void recordEvent(Context context, String event) {
        if (enabled && context != null && !TextUtils.isEmpty(event)) {
            // Written to the log only if LogUtils2.enabled is also true.
            LogUtils2.warn(event);
            IWlbClient wlbClient = WlbStatistic.getAppClient(context);
            if (wlbClient != null) {
                // Sent only when a client exists; a null client silently drops the event.
                wlbClient.onEvent(event);
            }
        }
    }

    /**
     * 统计运行时权限开始检查
     * @param context
     * @param permission
     */
    public static void checkRuntimeStart(Context context, String permission) {
        if (enabled) {
            try {
                // replaceFirst treats its argument as a regex, so each dot matches any character.
                // "android.permission.CAMERA" becomes "epermission_checkRuntimeStart_CAMERA". A
                // null permission throws inside the try, and nothing is recorded.
                String event = "epermission_checkRuntimeStart_" + permission.replaceFirst("android.permission.", "");
                recordEvent(context, event);
            } catch (Exception e) { }
        }
    }

    /**
     * 统计运行时权限检查失败
     * @param context
     * @param permission
     */
    public static void checkRuntimeFailed(Context context, String permission) {
        if (enabled) {
            try {
                // Same naming rule with the "checkRuntimeFailed" phase; a permission without the
                // prefix is used unchanged.
                String event = "epermission_checkRuntimeFailed_" + permission.replaceFirst("android.permission.", "");
                recordEvent(context, event);
            } catch (Exception e) { }
        }
    }

    /**
     * 统计运行时权限检查失败
     * @param context
     * @param permissions
     */
    public static void checkRuntimeFailed(Context context, List<String> permissions) {
        // A null list is ignored. Entries are recorded in list order, one event each.
        if (enabled && permissions != null) {
            for (String permission : permissions) {
                checkRuntimeFailed(context, permission);
            }
        }
    }

    /**
     * 统计运行时权限检查成功
     * @param context
     * @param permission
     */
    public static void checkRuntimeSuccess(Context context, String permission) {
        if (enabled) {
            try {
                // Same naming rule with the "checkRuntimeSuccess" phase.
                String event = "epermission_checkRuntimeSuccess_" + permission.replaceFirst("android.permission.", "");
                recordEvent(context, event);
            } catch (Exception e) { }
        }
    }

    /**
     * 统计运行时权限检查成功
     * @param context
     * @param permissions
     */
    public static void checkRuntimeSuccess(Context context, List<String> permissions) {
        // A null list is ignored here as well.
        if (enabled && permissions != null) {
            for (String permission : permissions) {
                checkRuntimeSuccess(context, permission);
            }
        }
    }

    /**
     * 统计运行时权限开始请求系统申请权限
     * @param context
     * @param permission
     */
    public static void requestRuntimeStart(Context context, String permission) {
        if (enabled) {
            try {
                // Same naming rule with the "requestRuntimeStart" phase.
                String event = "epermission_requestRuntimeStart_" + permission.replaceFirst("android.permission.", "");
                recordEvent(context, event);
            } catch (Exception e) { }
        }
    }

    /**
     * 统计运行时权限开始请求系统申请权限
     * @param context
     * @param permissions
     */
    public static void requestRuntimeStart(Context context, List<String> permissions) {
        // No null check on the list: when enabled, a null list throws NullPointerException from
        // the for-each loop, outside any try.
        if (enabled) {
            for (String permission : permissions) {
                requestRuntimeStart(context, permission);
            }
        }
    }

    /**
     * 统计运行时权限系统申请权限失败
     * @param context
     * @param permission
     */
    public static void requestRuntimeFailed(Context context, String permission) {
        if (enabled) {
            try {
                // Same naming rule with the "requestRuntimeFailed" phase.
                String event = "epermission_requestRuntimeFailed_" + permission.replaceFirst("android.permission.", "");
                recordEvent(context, event);
            } catch (Exception e) { }
        }
    }

    /**
     * 统计运行时权限系统申请权限失败
     * @param context
     * @param permissions
     */
    public static void requestRuntimeFailed(Context context, List<String> permissions) {
        // As with requestRuntimeStart, a null list throws when enabled.
        if (enabled) {
            for (String permission : permissions) {
                requestRuntimeFailed(context, permission);
            }
        }
    }

    /**
     * 统计运行时权限系统申请权限成功
     * @param context
     * @param permission
     */
    public static void requestRuntimeSuccess(Context context, String permission) {
        if (enabled) {
            try {
                // Same naming rule with the "requestRuntimeSuccess" phase.
                String event = "epermission_requestRuntimeSuccess_" + permission.replaceFirst("android.permission.", "");
                recordEvent(context, event);
            } catch (Exception e) { }
        }
    }

    /**
     * 统计运行时权限系统申请权限成功
     * @param context
     * @param permissions
     */
    public static void requestRuntimeSuccess(Context context, List<String> permissions) {
        // As with the other request overloads, a null list throws when enabled.
        if (enabled) {
            for (String permission : permissions) {
                requestRuntimeSuccess(context, permission);
            }
        }
    }

}
