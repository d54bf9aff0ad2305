/*
 * Declares the six task-center calls that the H5 bridge forwards. Each call takes the page's raw
 * JSON string and the callback used to answer it.
 */
package com.valtatra.starunion.taskcenterh5;

import com.github.lzyzsd.jsbridge.CallBackFunction;

public interface TaskCenterJsCallbacks {
    /**
     * 获取反作弊数据
     */
    void getAntiCheatingData(String json, CallBackFunction function);

    void onTaskClick(String json, CallBackFunction callback);

    void canShowTurntable(String json, CallBackFunction function);

    void onCheckInFinished(String json, CallBackFunction function);

    void getStarCommonData(String json, CallBackFunction function);

    void onTaskDataUpdated(String json, CallBackFunction function);
}
