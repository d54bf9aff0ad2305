package com.common.interactive.tool.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Host/plug-in contract: IStatisticsDelegator, as the host's code calls and implements it. */
public interface IStatisticsDelegator {
    /**
     * Takes any number of strings. Their meaning is set by the host.
     */
    void sendEvent(String... event);

    void sendDataErrorReport(Throwable mThrowable);

    void sendJsonParseErrorReport(String message);

    void sendUncaughtErrorReport(Throwable mThrowable);

    void sendErrorReportForHttpRequest(String url, String message);

    void onSelfDefinedEvent(JSONObject eventJson);

    /**
     * For errors in plug-in code, separate from sendUncaughtErrorReport.
     */
    void sendPluginErrorReport(Throwable mThrowable);

    void updateStatisticsHeaderExtendForPassid(String passId, String bindMobile);

    String getUid();

    /**
     * Device identifiers are read through the host. The plug-in does not read them itself.
     */
    String getIMEI();

    String getICCID();

    String getAndroidID();

    String getIMSI();

    String getMAC();

    String getUUID();

    JSONObject getCommonMsg();

    String getErrorStatue();
}
