/*
 * Bridges the ISensorsDelegator interface to the SensorAnalyticsUtils singleton. Each override
 * fetches the instance and forwards its arguments unchanged, returning whatever the singleton
 * returns. No state is kept here, so any number of instances behave identically. Three names
 * differ across the boundary: setGPSLocation maps to setGpsLocation, setSSLSocketFactory maps to
 * setSslSocketFactory, and the enable flag arrives as isOpenOrientation.
 */
package com.teltetec.pluginsdk.tool.sensors;

import android.app.Application;

import com.common.interactive.tool.sensors.ISensorsDelegator;
import com.teltetec.pluginsdk.annotation.Keep;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

@Keep
public class SensorsDelegatorImpl implements ISensorsDelegator {
    @Override
    public void setGPSLocation(double lat, double lng) {
        SensorAnalyticsUtils.getInstance().setGpsLocation(lat, lng);
    }

    @Override
    public void setFlushNetworkPolicy(int networkType) {
        SensorAnalyticsUtils.getInstance().setFlushNetworkPolicy(networkType);
    }

    @Override
    public void setMaxCacheSize(long size) {
        SensorAnalyticsUtils.getInstance().setMaxCacheSize(size);
    }

    /**
     * The application and server URL are forwarded as given; no fallback address is applied here
     * when the URL is null or empty.
     */
    @Override
    public void initSensor(Application application, String SC_SERVER_URL) {
        SensorAnalyticsUtils.getInstance().initSensor(application, SC_SERVER_URL);
    }

    @Override
    public void trackTimerStart(String eventName) {
        SensorAnalyticsUtils.getInstance().trackTimerStart(eventName);
    }

    /**
     * The Number goes through unchanged, so an Integer, Long or Double increment reaches the
     * singleton as it was passed.
     */
    @Override
    public void profileIncrement(String profileIncrement, Number on) {
        SensorAnalyticsUtils.getInstance().profileIncrement(profileIncrement, on);
    }

    @Override
    public void trackInstallation(String eventName, JSONObject jsonObject) {
        SensorAnalyticsUtils.getInstance().trackInstallation(eventName, jsonObject);
    }

    /**
     * Overload for incrementing several profile properties in one call; the map reference itself
     * is handed over.
     */
    @Override
    public void profileIncrement(Map<String, ? extends Number> kvs) {
        SensorAnalyticsUtils.getInstance().profileIncrement(kvs);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        SensorAnalyticsUtils.getInstance().setSslSocketFactory(sslSocketFactory);
    }

    @Override
    public void registerSuperProperties(JSONObject jsonObject) {
        SensorAnalyticsUtils.getInstance().registerSuperProperties(jsonObject);
    }

    @Override
    public void enableTrackScreenOrientation(boolean enable) {
        SensorAnalyticsUtils.getInstance().enableTrackScreenOrientation(enable);
    }

    @Override
    public String getDistinctId() {
        // Returns the singleton's value directly, which is an empty string as SensorAnalyticsUtils
        // stands.
        return SensorAnalyticsUtils.getInstance().getDistinctId();
    }

    @Override
    public void login(String distinctId) {
        // The distinct id is passed straight through; no empty or null check happens at this
        // layer.
        SensorAnalyticsUtils.getInstance().login(distinctId);
    }

    @Override
    public void track(String eventName, JSONObject paramsMapping) {
        SensorAnalyticsUtils.getInstance().track(eventName, paramsMapping);
    }

    @Override
    public void setUserProperties(JSONObject profilePropertiesJSON) {
        SensorAnalyticsUtils.getInstance().setUserProperties(profilePropertiesJSON);
    }

    @Override
    public String getAnonymousId() {
        // Same pass-through as getDistinctId, returning the singleton's empty string.
        return SensorAnalyticsUtils.getInstance().getAnonymousId();
    }

    @Override
    public void setPropertiesForOnce(JSONObject properties) {
        SensorAnalyticsUtils.getInstance().setPropertiesForOnce(properties);
    }

    @Override
    public void trackTimerEnd(String eventName, JSONObject properties) {
        // Meant to pair with trackTimerStart by event name; the properties object goes along
        // unchanged.
        SensorAnalyticsUtils.getInstance().trackTimerEnd(eventName, properties);
    }

    @Override
    public void profileDelete() {
        SensorAnalyticsUtils.getInstance().profileDelete();
    }

    @Override
    public void flush() {
        SensorAnalyticsUtils.getInstance().flush();
    }
}
