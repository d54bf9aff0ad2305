/*
 * Sends diagnostic events tagged with the device to the WlbStatistic app client. Each report
 * method passes a fixed event name to sendEvent, which puts brand and model in front and the SDK
 * level at the end.
 */
package com.galdetix.epermission.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelvivia.IWlbClient;
import com.pelvivia.WlbStatistic;

/**
 * 设备报错收集
 */
public class DeviceEventReporter {

    /**
     * Read once when the class loads. These fields are public and not final, so other code can
     * change what gets reported.
     */
    public static int sdkVersion = Build.VERSION.SDK_INT;
    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;
    public static String manufacturer = Build.MANUFACTURER;

    public static void sendEvent(Context context, String eventName) {
        if(context != null && !TextUtils.isEmpty(eventName)) {
            IWlbClient wlbClient = WlbStatistic.getAppClient(context);
            // Brand and model are joined with no separator. For example, brand "Foo", model "X1",
            // event "romcheckfailed" and SDK 29 give "FooX1_romcheckfailed_29". Nothing is sent
            // when the context or name is missing or there is no client.
            if (wlbClient != null) wlbClient.onEvent(brand + model + "_" + eventName + "_" + sdkVersion);
        }
    }

    public static void reportDestroyOverTime(Context context) {
        sendEvent(context, "destroyovertime");
    }

    public static void reportActivityBackDestroy(Context context) {
        sendEvent(context, "activitybackdestroy");
    }

    public static void reportActivityNotStop(Context context) {
        sendEvent(context, "activitynotstop");
    }

    public static void reportCheckPermissionOp(Context context) {
        sendEvent(context, "checkpermissionop");
    }

    public static void reportCheckPermissionResult(Context context) {
        sendEvent(context, "checkpermissionresult");
    }

    public static void reportStartPermissionSettingFailed(Context context) {
        sendEvent(context, "startpermissionsettingfailed");
    }

    public static void reportRomCheckFailed(Context context) {
        sendEvent(context, "romcheckfailed");
    }

    public static void reportStartPermissionFailed(Context context) {
        sendEvent(context, "startpermissionfailed");
    }

    public static void reportOnPermissionResumeTwice(Context context) {
        sendEvent(context, "onpermissionresumetwice");
    }

    public static void reportStrictCheckFailed(Context context, String permission) {
        // The full permission string is appended, so each permission produces a distinct event
        // name.
        sendEvent(context, "strickcheckfailed_" + permission);
    }

    public static void reportStartPermissionActivity(Context context) {
        sendEvent(context, "startpermissionactivity");
    }

}
