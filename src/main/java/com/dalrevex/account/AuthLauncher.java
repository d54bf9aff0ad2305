/*
 * Opens fixed activities inside another app by explicit component name and passes the caller's
 * package name as package_from. startAuthorization gives no report on the outcome, while
 * startClientReceive also hands over a mid and a cookie and reports whether the launch threw.
 */
package com.dalrevex.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zendevan.library1.util.PackageUtils;

public class AuthLauncher {

    public static void startAuthorization(Context context, String packageName) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Any failure, such as the target app or activity being absent, is swallowed, and the
        // caller cannot tell.
        try {
            ComponentName comp = new ComponentName(packageName,
                    "com.dalrevex.ui.UnionAuthorizationActivity");
            Intent i = new Intent();
            String fromPackage = PackageUtils.getPackageName(context);
            if (!TextUtils.isEmpty(fromPackage)) {
                i.putExtra("package_from", fromPackage);
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
            // starting an activity from such a context without it throws.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(comp);
            context.startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * 启动对方应用的接收页面
     *
     * @param context     App上下文
     * @param otherAppId  传给对方应用的mid
     * @param packageName 对方应用的包名
     * @param savedAuth   传给对方应用的cookie
     * @return 是否成功启动
     */
    public static boolean startClientReceive(Context context, String otherAppId,
                                             String packageName, String savedAuth) {
        if (context == null) {
            // 上下文错误
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            // 包名错误
            return false;
        }
        try {
            ComponentName comp = new ComponentName(packageName,
                    "com.dalrevex.ui.UnionClientReciveActivity");
            Intent i = new Intent();
            String fromPackage = PackageUtils.getPackageName(context);
            if (!TextUtils.isEmpty(fromPackage)) {
                i.putExtra("package_from", fromPackage);
            }
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(comp);
            // otherAppId and savedAuth are put in unchecked, so they may reach the other app as
            // null; key_package_name repeats the target's own package.
            i.putExtra("key_mid", otherAppId);
            i.putExtra("key_cookie", savedAuth);
            i.putExtra("key_package_name", packageName);
            context.startActivity(i);
        } catch (Exception e) {
            return false;
        }
        // True only means startActivity did not throw, not that the other app accepted the cookie.
        return true;
    }

}
