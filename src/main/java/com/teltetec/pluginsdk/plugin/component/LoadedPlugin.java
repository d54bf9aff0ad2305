/*
 * Sets up everything needed to run one plugin APK in a single constructor pass. It reads the
 * archive's package info, refuses a package PluginManager already holds, fills a PluginInfo, and
 * builds Resources and a PluginClassLoader. It indexes activities and services by class name,
 * registers the manifest's receivers on the host Application, and wires a PluginApplication to
 * this plugin's loader, resources and ComponentLauncher. Errors before the manifest step leave the
 * constructor as exceptions, which PluginManager.loadPlugin turns into failure callbacks; manifest
 * and receiver errors are only logged and reported.
 */
package com.teltetec.pluginsdk.plugin.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.interactive.plugin.PluginApplication;
import com.common.interactive.plugin.PluginClassLoader;
import com.teltetec.apkparser.ApkParser;
import com.teltetec.apkparser.model.AndroidComponent;
import com.teltetec.apkparser.model.AndroidManifest;
import com.teltetec.apkparser.model.IntentFilter;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.tool.statistics.StatisticsHelper;
import com.teltetec.pluginsdk.utils.CollectionUtils;
import com.teltetec.pluginsdk.tool.PluginServiceImpl;
import com.teltetec.pluginsdk.utils.ReflectUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 已加载的apk插件
 */
public class LoadedPlugin {

    protected PluginManager pluginManager;
    protected Context hostContext;
    protected final String apkPath;
    protected final PackageInfo packageInfo;
    protected final File libDir;
    protected Resources resources;
    protected PluginClassLoader classLoader;
    /**
     * Keyed by the class name PackageManager reports for each activity; unmodifiable once built.
     */
    protected Map<String/*ActivityName*/, ActivityInfo> activities;
    protected Map<String/*ServiceName*/, ServiceInfo> services;

    protected PluginInfo info;
    /**
     * Each plugin has its own mapper, which ComponentLauncher asks for proxy class names.
     */
    protected ActivityProxyMapper proxyMapper = new ActivityProxyMapper();
    protected ComponentLauncher componentLauncher;
    protected PluginApplication pluginApplication;

    public LoadedPlugin(PluginManager pluginManager, Context context, String apkPath) throws Exception {
        this.pluginManager = pluginManager;
        this.hostContext = context;
        this.apkPath = apkPath;

        // 1. parse the components of plugin;
        // 2. create the ClassLoader of plugin;
        PackageManager packageManager = context.getPackageManager();
        // Reads the APK without installing it, asking for activities, receivers, services,
        // providers, signatures and meta-data. An unparseable archive gives null, and the next
        // line then throws out of the constructor.
        this.packageInfo = packageManager.getPackageArchiveInfo(this.apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES |
                        PackageManager.GET_PROVIDERS | PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
        // Pointing both source paths at the APK makes getResourcesForApplication below build
        // resources from this file.
        this.packageInfo.applicationInfo.sourceDir = this.apkPath;
        this.packageInfo.applicationInfo.publicSourceDir = this.apkPath;

        // This check only sees plugins already stored; the plugin itself is added to PluginManager
        // after this constructor returns.
        if (pluginManager.getPlugin(this.packageInfo.packageName) != null) {
            throw new RuntimeException("plugin has already been loaded : " + this.packageInfo.packageName);
        }

        this.info = new PluginInfo();
        this.info.versionCode = this.packageInfo.versionCode;
        this.info.versionName = this.packageInfo.versionName;
        this.info.packageName = this.packageInfo.packageName;
        this.info.apkPath = this.apkPath;
        // The channel stays null without application meta-data, and becomes the empty string when
        // the meta-data lacks the key.
        Bundle metaData = this.packageInfo.applicationInfo.metaData;
        if (metaData != null) {
            this.info.channel = metaData.getString("UMENG_CHANNEL", "");
        }

        // 清空插件声明的 permission
        packageInfo.permissions = new PermissionInfo[0];

        // The folder name is fixed, so every plugin shares the same native library folder under
        // the host's private data.
        this.libDir = getDir(hostContext, "libs");
        packageInfo.applicationInfo.nativeLibraryDir = libDir.getAbsolutePath();

        this.resources = packageManager.getResourcesForApplication(this.packageInfo.applicationInfo);

        // The host's class loader is the parent, so classes the plugin does not contain are looked
        // up through the host.
        this.classLoader = createClassLoader(context, apkPath, this.libDir, context.getClassLoader());

        // Duplicate names keep the last entry; no activities give an empty map rather than null.
        Map<String, ActivityInfo> activityInfoMap = new HashMap<>();
        if (this.packageInfo.activities != null) {
            for (ActivityInfo a : this.packageInfo.activities) {
                activityInfoMap.put(a.name, a);
            }
        }
        this.activities = Collections.unmodifiableMap(activityInfoMap);

        Map<String, ServiceInfo> serviceInfoMap = new HashMap<>();
        if (this.packageInfo.services != null) {
            for (ServiceInfo s : this.packageInfo.services) {
                serviceInfoMap.put(s.name, s);
            }
        }
        this.services = Collections.unmodifiableMap(serviceInfoMap);

        // Receiver intent filters come from this manifest parse. The parser is closed in every
        // case, and a failed parse leaves manifest null, so no receivers are registered.
        ApkParser apkParser = ApkParser.create(apkPath);
        AndroidManifest manifest = null;
        try {
            try {
                manifest = apkParser.getAndroidManifest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                apkParser.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (manifest != null) {
            for (AndroidComponent component : manifest.receivers) {
                try {
                    // The receiver class is loaded and initialized through the plugin's class
                    // loader and built with its no-argument constructor.
                    BroadcastReceiver receiver = (BroadcastReceiver) ReflectUtils.forName(component.name, true, classLoader)
                            .constructor().newInstance();
                    List<IntentFilter> intentFilters = component.intentFilters;
                    // All filters of one receiver are merged into a single filter, so their
                    // actions, categories and data sets are combined.
                    android.content.IntentFilter intentFilter = new android.content.IntentFilter();
                    if (!CollectionUtils.isEmpty(intentFilters)) {
                        for (IntentFilter filter : intentFilters) {
                            if (!CollectionUtils.isEmpty(filter.actions)) {
                                for (String action : filter.actions) {
                                    intentFilter.addAction(action);
                                }
                            }
                            if (!CollectionUtils.isEmpty(filter.categories)) {
                                for (String category : filter.categories) {
                                    intentFilter.addCategory(category);
                                }
                            }
                            if (!CollectionUtils.isEmpty(filter.dataList)) {
                                for (IntentFilter.IntentData intentData : filter.dataList) {
                                    // An authority is added only when both host and port are
                                    // present; a scheme is added on its own.
                                    if (!TextUtils.isEmpty(intentData.host) && !TextUtils.isEmpty(intentData.port)) {
                                        intentFilter.addDataAuthority(intentData.host, intentData.port);
                                    }
                                    if (!TextUtils.isEmpty(intentData.scheme)) {
                                        intentFilter.addDataScheme(intentData.scheme);
                                    }
                                }
                            }
                        }
                    }
                    // Registered on the host Application. A failure for one receiver is logged and
                    // reported, and the loop goes on with the next.
                    pluginManager.getApplication().registerReceiver(receiver, intentFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                    StatisticsHelper.reportPluginError(e);
                }
            }
        }

        this.componentLauncher = new ComponentLauncher(this);

        this.pluginApplication = new PluginApplication();
        // The base context comes from the PluginManager singleton rather than the pluginManager
        // argument.
        this.pluginApplication.setHostApplicationContextAsBase(PluginManager.getInstance().getApplication());
        this.pluginApplication.setDexPath(apkPath);
        this.pluginApplication.setPluginClassLoader(classLoader);
        this.pluginApplication.setLibrarySearchPath(libDir.getAbsolutePath());
        this.pluginApplication.setPluginComponentLauncher(componentLauncher);
        this.pluginApplication.setPluginResources(resources);
        this.pluginApplication.setPluginService(new PluginServiceImpl());

        // Adds the system WebView's assets to this plugin's AssetManager; a failure there returns
        // false and does not stop loading.
        if (this.resources != null) {
            WebViewHelper.addWebViewAssets(hostContext, this.resources.getAssets());
        }
    }

    /**
     * Optimized dex output goes to a fixed dex folder in the host's private data, shared by all
     * plugins.
     */
    protected PluginClassLoader createClassLoader(Context context, String apkPath, File libsDir, ClassLoader parent) throws Exception {
        File dexOutputDir = getDir(context, "dex");
        String dexOutputPath = dexOutputDir.getAbsolutePath();

        return new PluginClassLoader(apkPath, dexOutputPath, libsDir.getAbsolutePath(), parent);
    }

    protected File getDir(Context context, String name) {
        return context.getDir(name, Context.MODE_PRIVATE);
    }

    public String getApkPath() {
        return apkPath;
    }

    /**
     * Exact match on the full class name stored in the activity table.
     */
    public boolean hasActivity(String className) {
        return this.activities.containsKey(className);
    }

    public ActivityInfo getActivityInfo(String className) {
        return this.activities.get(className);
    }

    public String getLibDir() {
        return this.libDir.getAbsolutePath();
    }

    public String getPackageName() {
        return this.packageInfo.packageName;
    }

    public Resources getResources() {
        return this.resources;
    }

    public ClassLoader getClassLoader() {
        return this.classLoader;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public PluginApplication getPluginApplication() {
        return pluginApplication;
    }

    public ComponentLauncher getComponentLauncher() {
        return componentLauncher;
    }

    public ActivityProxyMapper getProxyMapper() {
        return proxyMapper;
    }
}
