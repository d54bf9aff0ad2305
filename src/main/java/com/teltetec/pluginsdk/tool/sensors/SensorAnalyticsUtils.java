/*
 * Process-wide singleton exposing an analytics API: location, flush policy, cache size,
 * initialization, timed and installation events, profile properties, identity and flushing. Every
 * method has an empty body, so calls through it record nothing. The two identity getters return an
 * empty string rather than null. The constructor is private, so outside code can only reach the
 * instance through getInstance.
 */
package com.teltetec.pluginsdk.tool.sensors;

import android.app.Application;

import com.teltetec.pluginsdk.annotation.Keep;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class SensorAnalyticsUtils {
    @Keep
    private static final String DEFAULT_SC_REPORT_URL = "https://sc.report.example:8106/sa?project=production";

    /**
     * Private, so the instance held by SingletonHolder is the only one that can exist.
     */
    private SensorAnalyticsUtils() {
    }

    /**
     * The JVM initializes SingletonHolder on the first call only, so creation is lazy. Class
     * initialization runs once even when several threads call this together, so no locking is
     * needed.
     */
    public static SensorAnalyticsUtils getInstance() {
        return SensorAnalyticsUtils.SingletonHolder.INSTANCE;
    }

    public void setGpsLocation(double lat, double lng) {
    }

    public void setFlushNetworkPolicy(int networkType) {
    }

    public void setMaxCacheSize(long size) {
    }

    public void initSensor(Application application, String SC_SERVER_URL) {
    }

    public void trackTimerStart(String eventName) {
    }

    public void profileIncrement(String profileIncrement, Number on) {
    }

    public void trackInstallation(String eventName, JSONObject jsonObject) {
    }

    public void profileIncrement(Map<String, ? extends Number> kvs) {
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
    }

    public void registerSuperProperties(JSONObject jsonObject) {
    }

    public void enableTrackScreenOrientation(boolean isOpenOrientation) {
    }

    /**
     * Returns an empty string, never null, so callers can use the result without a null check.
     */
    public String getDistinctId() {
        return "";
    }

    public void login(String distinctId) {
    }

    public void track(String eventName, JSONObject paramsMapping) {
    }

    public void setUserProperties(JSONObject profilePropertiesJSON) {
    }

    public String getAnonymousId() {
        return "";
    }

    public void setPropertiesForOnce(JSONObject properties) {
    }

    public void trackTimerEnd(String eventName, JSONObject properties) {
    }

    public void profileDelete() {
    }

    public void flush() {
    }

    /**
     * Holder class: its static field is created only when getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final SensorAnalyticsUtils INSTANCE = new SensorAnalyticsUtils();
    }
}
