/*
 * Hands out host-side service delegates to plug-ins by name. getServicesDelegatorByName returns a
 * delegate cached in mServiceMap, or asks createServicesByName, which matches the name against
 * fixed strings and builds the matching delegate. Most builder helpers also cache under their own
 * key before the outer method caches again, so one object per name is kept and later lookups reuse
 * it. Unknown names, empty names and media_service give null, and nothing is cached for them.
 */
package com.teltetec.pluginsdk.tool;

import android.text.TextUtils;

import com.common.interactive.plugin.IPluginService;
import com.teltetec.pluginsdk.common.INoProGuard;
import com.teltetec.pluginsdk.download.DownLoadManagerImp;
import com.teltetec.pluginsdk.tool.anticheat.AnticheatDelegatorImpl;
import com.teltetec.pluginsdk.tool.business.BusinessImpl;
import com.teltetec.pluginsdk.tool.glide.GlideDelegatorImp;
import com.teltetec.pluginsdk.tool.http.HttpDelegatorImp;
import com.teltetec.pluginsdk.tool.media.MediaSdkDelegatorImp;
import com.teltetec.pluginsdk.tool.permission.PermissionDelegatorImp;
import com.teltetec.pluginsdk.tool.sensors.SensorsDelegatorImpl;
import com.teltetec.pluginsdk.tool.statistics.StatisticsDelegatorImp;
import com.teltetec.pluginsdk.tool.sundry.SundryDelegatorImpl;
import com.teltetec.pluginsdk.utils.ToastUtilImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description: 宿主提供给插件的服务实现类
 */
public class PluginServiceImpl implements IPluginService, INoProGuard {

    /**
     * Shared by lookups from any thread. ConcurrentHashMap makes each get and put thread safe, but
     * a get followed by a put is not atomic.
     */
    private Map<String, Object> mServiceMap = new ConcurrentHashMap<>();

    @Override
    public Object getServicesDelegatorByName(String name) {

        // Null or empty names return null before touching the map, since ConcurrentHashMap throws
        // on a null key.
        if (TextUtils.isEmpty(name)) return null;

        Object object = mServiceMap.get(name);
        if (object == null) {
            // Two threads looking up the same name at once can each create a delegate; the last
            // put wins. A name with no service (null) is not cached: the map takes no nulls.
            object = createServicesByName(name);
            if (object != null) {
                mServiceMap.put(name, object);
            }
        }
        return object;
    }

    /**
     * 创建代理对象
     */
    private Object createServicesByName(String name) {
        if (TextUtils.isEmpty(name)) return null;

        // Matching is exact and case-sensitive, so a name differing only in case falls through to
        // null. A new service needs a branch here.
        if ("glide_service".equals(name)) {
            return getGlideDelegator();

        } else if ("statistics_service".equals(name)) {
            return getStatisticsDelegator();

        } else if ("http_service".equals(name)) {
            return getIHttpDelegator();

        } else if ("download_service".equals(name)) {
            return getIDownLoadDelegator();

        } else if ("business_service".equals(name)) {
            return getBusinessDelegator();

        } else if ("sundry_service".equals(name)) {
            return getSundryDelegator();

        } else if ("sensors_service".equals(name)) {
            return getSensorsDelegator();

        } else if ("anticheat_service".equals(name)) {
            return getAnticheatDelegator();

        } else if ("media_service".equals(name)) {
            return getMediaPlayerDelegator();

        } else if ("media_sdk_service".equals(name)) {
            return getMediaSDKDelegator();
        } else if ("uitoast_sdk_service".equals(name)) {
            // A new ToastUtilImpl is built each time this branch runs. The outer method caches the
            // first one, so later lookups by name reuse it.
            return createUIToastServices();
        } else if ("permission_sdk_service".equals(name)) {
            return getPermissionDelegator();
        }

        return null;
    }

    /**
     * The same pattern holds for the helpers below: read the key, create and put on a miss, then
     * cast. When reached through getServicesDelegatorByName, the key was just found missing, so
     * the outer put stores this same object again. The cast holds because only this helper and
     * that put write this key.
     */
    private StatisticsDelegatorImp getStatisticsDelegator() {
        Object object = mServiceMap.get("statistics_service");
        if (object == null) {
            object = new StatisticsDelegatorImp();
            mServiceMap.put("statistics_service", object);
        }
        return (StatisticsDelegatorImp) object;
    }

    private GlideDelegatorImp getGlideDelegator() {

        Object object = mServiceMap.get("glide_service");
        if (object == null) {
            object = new GlideDelegatorImp();
            mServiceMap.put("glide_service", object);
        }
        return (GlideDelegatorImp) object;
    }

    private DownLoadManagerImp getIDownLoadDelegator() {

        Object object = mServiceMap.get("download_service");
        if (object == null) {
            object = new DownLoadManagerImp();
            mServiceMap.put("download_service", object);
        }
        return (DownLoadManagerImp) object;
    }

    private HttpDelegatorImp getIHttpDelegator() {

        Object object = mServiceMap.get("http_service");
        if (object == null) {
            object = new HttpDelegatorImp();
            mServiceMap.put("http_service", object);
        }
        return (HttpDelegatorImp) object;
    }

    private BusinessImpl getBusinessDelegator() {

        Object object = mServiceMap.get("business_service");
        if (object == null) {
            object = new BusinessImpl();
            mServiceMap.put("business_service", object);
        }
        return (BusinessImpl) object;
    }

    private SundryDelegatorImpl getSundryDelegator() {

        Object object = mServiceMap.get("sundry_service");
        if (object == null) {
            object = new SundryDelegatorImpl();
            mServiceMap.put("sundry_service", object);
        }
        return (SundryDelegatorImpl) object;
    }

    private SensorsDelegatorImpl getSensorsDelegator() {

        Object object = mServiceMap.get("sensors_service");
        if (object == null) {
            object = new SensorsDelegatorImpl();
            mServiceMap.put("sensors_service", object);
        }
        return (SensorsDelegatorImpl) object;
    }

    private AnticheatDelegatorImpl getAnticheatDelegator() {

        Object object = mServiceMap.get("anticheat_service");
        if (object == null) {
            object = new AnticheatDelegatorImpl();
            mServiceMap.put("anticheat_service", object);
        }
        return (AnticheatDelegatorImpl) object;
    }

    /**
     * Returns null, so a media_service lookup yields null every time and is never cached.
     */
    private Object getMediaPlayerDelegator() {
        return null;
    }

    /**
     * Returned as Object rather than its own type, so the caller casts.
     */
    private Object getMediaSDKDelegator() {

        Object object = mServiceMap.get("media_sdk_service");
        if (object == null) {
            object = new MediaSdkDelegatorImp();
            mServiceMap.put("media_sdk_service", object);
        }
        return object;
    }

    private Object createUIToastServices() {
        return new ToastUtilImpl();
    }

    /**
     * Uses the same cache-or-create pattern under permission_sdk_service.
     */
    private Object getPermissionDelegator(){
        Object object = mServiceMap.get("permission_sdk_service");
        if (object == null) {
            object = new PermissionDelegatorImp();
            mServiceMap.put("permission_sdk_service", object);
        }
        return object;
    }

}
