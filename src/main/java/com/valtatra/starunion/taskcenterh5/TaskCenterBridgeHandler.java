/*
 * Routes JavaScript bridge calls from the task-center H5 page to TaskCenterJsCallbacks.
 * handleExtraMethod logs each call and matches the method name against six jsx_ names. On a match
 * it forwards the raw data string and the callback, then returns true. Any unmatched name returns
 * false, reporting the call as not handled here.
 */
package com.valtatra.starunion.taskcenterh5;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.jsbridge.CommonBridgeHandler;

public class TaskCenterBridgeHandler extends CommonBridgeHandler {

    private TaskCenterJsCallbacks callbacks;

    public TaskCenterBridgeHandler(TaskCenterBridgeHandlerImpl handler) {
        super(handler);
        // The object passed to the superclass is also kept as the callback target, which is why
        // the constructor asks for a TaskCenterBridgeHandlerImpl.
        this.callbacks = handler;
    }

    @Override
    public boolean handleExtraMethod(String method, String data, CallBackFunction function) {

        LogUtils2.d("TaskCenterBridgeHandler", "Js method is " + method + ", params is " + data);

        if (TextUtils.equals(method, "jsx_getAntiCheatingData")) {
            callbacks.getAntiCheatingData(data, function);
        } else if (TextUtils.equals(method, "jsx_onTaskClick")) {
            callbacks.onTaskClick(data, function);
        } else if (TextUtils.equals(method, "jsx_canShowTurntable")) {
            callbacks.canShowTurntable(data, function);
        } else if (TextUtils.equals(method, "jsx_onCheckInFinished")) {
            callbacks.onCheckInFinished(data, function);
        } else if (TextUtils.equals(method, "jsx_getStarCommonData")) {
            callbacks.getStarCommonData(data, function);
        } else if (TextUtils.equals(method, "jsx_onTaskDataUpdated")) {
            callbacks.onTaskDataUpdated(data, function);
        } else {
            return false;
        }

        return true;
    }
}
