package com.common.interactive.tool.sensors;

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

import javax.net.ssl.SSLSocketFactory;

/** Host/plug-in contract: ISensorsDelegator, as the host's code calls and implements it. */
public interface ISensorsDelegator {
    void setGPSLocation(double lat, double lng);

    void setFlushNetworkPolicy(int networkType);

    void setMaxCacheSize(long size);

    /**
     * Takes the Application, not a plug-in Context.
     */
    void initSensor(Application application, String SC_SERVER_URL);

    /**
     * Pairs with trackTimerEnd by the same eventName.
     */
    void trackTimerStart(String eventName);

    void profileIncrement(String profileIncrement, Number on);

    void trackInstallation(String eventName, JSONObject jsonObject);

    /**
     * Adds to several profile values at once, where the other overload adds to just one.
     */
    void profileIncrement(Map<String, ? extends Number> kvs);

    void setSSLSocketFactory(SSLSocketFactory sslSocketFactory);

    void registerSuperProperties(JSONObject jsonObject);

    void enableTrackScreenOrientation(boolean enable);

    String getDistinctId();

    /**
     * getDistinctId and getAnonymousId read the IDs back.
     */
    void login(String distinctId);

    void track(String eventName, JSONObject paramsMapping);

    void setUserProperties(JSONObject profilePropertiesJSON);

    String getAnonymousId();

    void setPropertiesForOnce(JSONObject properties);

    void trackTimerEnd(String eventName, JSONObject properties);

    void profileDelete();

    void flush();
}
