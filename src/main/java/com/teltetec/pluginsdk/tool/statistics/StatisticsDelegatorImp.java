/*
 * Implements IStatisticsDelegator by forwarding every call to static StatisticsHelper methods,
 * with no state of its own. Report calls become helper reports, each throwable kind under its own
 * fixed key. The header update passes pass id and mobile through. The getters return the helper's
 * device identifiers, common message and crash key. The helper drops reports while its client is
 * null, so StatisticsHelper.init must run before anything here is sent.
 */
package com.teltetec.pluginsdk.tool.statistics;

import com.common.interactive.tool.statistics.IStatisticsDelegator;
import com.teltetec.pluginsdk.annotation.Keep;

import org.json.JSONObject;

@Keep
public class StatisticsDelegatorImp implements IStatisticsDelegator {
    //=======================================数据上报=========================================

    @Override
    public void sendEvent(String... event) {
        // The varargs array goes through as is; only arrays of one or two elements produce events,
        // as traced in reportEvent.
        StatisticsHelper.reportEvent(event);
    }

    @Override
    public void sendDataErrorReport(Throwable mThrowable) {
        StatisticsHelper.reportDataError(mThrowable);
    }

    @Override
    public void sendJsonParseErrorReport(String message) {
        StatisticsHelper.reportJsonParseError(message);
    }

    @Override
    public void sendUncaughtErrorReport(Throwable mThrowable) {
        StatisticsHelper.reportUncaughtError(mThrowable);
    }

    @Override
    public void sendErrorReportForHttpRequest(String url, String message) {
        // The url becomes the error key and the message its value. The helper drops the report if
        // either is null or empty.
        StatisticsHelper.reportError(url, message);
    }

    @Override
    public void onSelfDefinedEvent(JSONObject eventJson) {
        // The JSON object is forwarded even when null; the helper logs it only when it is
        // non-null.
        StatisticsHelper.reportSelfDefinedEvent(eventJson);
    }

    @Override
    public void sendPluginErrorReport(Throwable mThrowable) {
        StatisticsHelper.reportPluginError(mThrowable);
    }

    //=======================================数据上报=========================================

    //=============================================统计头属性===================================
    @Override
    public void updateStatisticsHeaderExtendForPassid(String passId, String bindMobile) {
        StatisticsHelper.updateHeaderExtendForPassid(passId, bindMobile);
    }
    //=============================================统计头属性===================================

    //==============================================统计通用参数===================================
    @Override
    public String getUid() {
        return StatisticsHelper.getUid();
    }

    @Override
    public String getIMEI() {
        return StatisticsHelper.getImei();
    }

    @Override
    public String getICCID() {
        return StatisticsHelper.getIccid();
    }

    @Override
    public String getAndroidID() {
        return StatisticsHelper.getAndroidId();
    }

    @Override
    public String getIMSI() {
        return StatisticsHelper.getImsi();
    }

    @Override
    public String getMAC() {
        return StatisticsHelper.getMac();
    }

    @Override
    public String getUUID() {
        return StatisticsHelper.getUuid();
    }

    @Override
    public JSONObject getCommonMsg() {
        return StatisticsHelper.getCommonMsg();
    }

    @Override
    public String getErrorStatue() {
        // Returns the helper's crash key. That key is built from the package name and app version,
        // or from SDK settings when no application is set.
        return StatisticsHelper.getCrashKey();
    }
    //==============================================统计通用参数===================================
}
