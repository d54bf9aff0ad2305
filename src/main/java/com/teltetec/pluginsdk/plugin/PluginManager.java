/*
 * Keeps one registry of loaded plugins for the whole process. loadPlugin turns an APK path into a
 * LoadedPlugin, stores it by package name and reports success or failure to each registered
 * PluginLoadListener. init must run first: its context is passed to every LoadedPlugin, and its
 * application is what LoadedPlugin registers receivers on. ComponentLauncher puts the plugin and
 * real activity class under the proxy component with addPendingLaunch, and the proxy side claims
 * that entry once with takePendingLaunch.
 */
package com.teltetec.pluginsdk.plugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.teltetec.pluginsdk.plugin.component.LoadedPlugin;
import com.teltetec.pluginsdk.tool.statistics.StatisticsHelper;
import com.teltetec.pluginsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    /**
     * Volatile so the double-checked lock in getInstance never gives another thread a reference
     * before construction is visible.
     */
    private static volatile PluginManager instance = null;

    private Application application;
    private Context context;

    // 代理 Activity 没有正常启动，缓存启动信息。待后续真正的代理 Activity 启动后再使用
    private final Map<ComponentName, Pair<LoadedPlugin, String>> pendingLaunches 
            = new ConcurrentHashMap<ComponentName, Pair<LoadedPlugin, String>>();

    /**
     * Keyed by package name. LoadedPlugin's constructor checks this map to refuse a package that
     * is already loaded, and only loadPlugin adds entries, after construction succeeds.
     */
    private final Map<String, LoadedPlugin> plugins = new ConcurrentHashMap<String, LoadedPlugin>();

    /**
     * A plain ArrayList, so every read and write below locks on the list itself.
     */
    private final List<PluginLoadListener> listeners = new ArrayList<PluginLoadListener>();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    private static PluginManager createInstance() {
        return new PluginManager();
    }

    /**
     * Removing the entry means each pending launch can be claimed once; a second call with the
     * same proxy component returns null until another launch is added.
     */
    public Pair<LoadedPlugin, String> takePendingLaunch(ComponentName key) {
        if (key == null) return null;
        return pendingLaunches.remove(key);
    }

    protected LoadedPlugin createLoadedPlugin(String apkPath) throws Exception {
        return new LoadedPlugin(this, this.context, apkPath);
    }

    /**
     * Null keys and null values are dropped. A later launch to the same proxy component replaces
     * any entry that has not been taken yet.
     */
    public void addPendingLaunch(ComponentName key, Pair<LoadedPlugin, String> value) {
        if (key == null || value == null) return;
        pendingLaunches.put(key, value);
    }

    /**
     * Handles three cases. An Application is used directly. Any other context supplies its
     * application context. If that is null, the given context is kept as context and the
     * application comes from ActivityThread.currentApplication by reflection, or from a bare new
     * Application if reflection fails. Only the first two cases reach the base-context step below.
     */
    public void init(@NonNull Context context) {
        if (context instanceof Application) {
            this.application = (Application) context;
        } else {
            // context 可能是 ContextImpl 或 ContextWrapper
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                // LoadedPlugin 解析 Manifest 时使用
                this.context = context;
                try {
                    this.application = (Application) ReflectUtils.forName("android.app.ActivityThread")
                            .method("currentApplication").invoke();
                    return;
                } catch (ReflectUtils.ReflectException e) {
                    e.printStackTrace();
                    this.application = new Application();
                    return;
                }
            } else {
                this.application = (Application) appContext;
            }
        }

        // This base context is what each LoadedPlugin receives as its host context and uses for
        // its PackageManager and private folders.
        this.context = this.application.getBaseContext();
    }

    public void addListener(PluginLoadListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                // Registering an equal listener a second time throws rather than doubling its
                // callbacks.
                throw new RuntimeException("Already added " + listener + "!");
            }
            this.listeners.add(listener);
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Callbacks run on the calling thread while the listener lock is held. An empty or null path
     * and any construction exception both end in onPluginLoadFailed with that path. A package that
     * is already loaded counts as a failure, because LoadedPlugin throws for it.
     */
    public void loadPlugin(String pluginApkPath) {
        if (TextUtils.isEmpty(pluginApkPath)) {
            synchronized (this.listeners) {
                for (PluginLoadListener listener : listeners) {
                    listener.onPluginLoadFailed(pluginApkPath);
                }
            }
            return;
        }

        LoadedPlugin loadedPlugin = null;
        try {
            loadedPlugin = createLoadedPlugin(pluginApkPath);
        } catch (Exception e) {
            StatisticsHelper.reportPluginError(e);

            synchronized (this.listeners) {
                for (PluginLoadListener listener : listeners) {
                    listener.onPluginLoadFailed(pluginApkPath);
                }
            }
        }

        if (loadedPlugin != null) {
            // Stored before onPluginLoaded runs, so listeners can already find the plugin through
            // getPlugin.
            this.plugins.put(loadedPlugin.getPackageName(), loadedPlugin);

            synchronized (this.listeners) {
                for (PluginLoadListener listener : listeners) {
                    listener.onPluginLoaded(loadedPlugin);
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public LoadedPlugin getPlugin(String packageName) {
        return plugins.get(packageName);
    }

    public interface PluginLoadListener {
        void onPluginLoaded(@NonNull LoadedPlugin plugin);

        void onPluginLoadFailed(String path);
    }
}
