package com.common.interactive.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;

/**
 * The plug-in's Context: the host Application as base, with the plug-in's class loader and resources,
 * and a launcher that maps the plug-in's Activities to the host's proxies.
 */
public class PluginContext extends ContextWrapper {

    /** Starts the plug-in's components through the host. */
    public interface PluginComponentLauncher {
        Intent convertPluginActivityIntent(Intent pluginIntent);

        boolean startActivity(PluginContext pluginContext, Intent pluginIntent);

        boolean startActivityForResult(IActivityDelegator activityDelegator, Intent pluginIntent, int requestCode,
                                       Bundle options, ComponentName callingActivity);

        Pair<Boolean, ComponentName> startService(PluginContext pluginContext, Intent pluginIntent);

        Pair<Boolean, Boolean> stopService(PluginContext pluginContext, Intent pluginIntent);

        Pair<Boolean, Boolean> bindService(PluginContext pluginContext, Intent pluginIntent,
                                           ServiceConnection serviceConnection, int flags);

        Pair<Boolean, ?> unbindService(PluginContext pluginContext, ServiceConnection serviceConnection);
    }

    private String dexPath;
    private String librarySearchPath;
    private ClassLoader pluginClassLoader;
    private Resources pluginResources;
    private PluginComponentLauncher launcher;
    private IPluginService pluginService;

    public PluginContext() {
        super(null);
    }

    public void setHostApplicationContextAsBase(Context host) {
        attachBaseContext(host);
    }

    public void setDexPath(String dexPath) {
        this.dexPath = dexPath;
    }

    public String getDexPath() {
        return dexPath;
    }

    public void setLibrarySearchPath(String librarySearchPath) {
        this.librarySearchPath = librarySearchPath;
    }

    public String getLibrarySearchPath() {
        return librarySearchPath;
    }

    public void setPluginClassLoader(ClassLoader classLoader) {
        this.pluginClassLoader = classLoader;
    }

    public void setPluginComponentLauncher(PluginComponentLauncher launcher) {
        this.launcher = launcher;
    }

    public void setPluginResources(Resources resources) {
        this.pluginResources = resources;
    }

    /** The host's services (glide, http, download, ...) that the plug-in asks for by name. */
    public void setPluginService(IPluginService pluginService) {
        this.pluginService = pluginService;
    }

    public IPluginService getPluginService() {
        return pluginService;
    }

    @Override
    public ClassLoader getClassLoader() {
        return pluginClassLoader != null ? pluginClassLoader : super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return pluginResources != null ? pluginResources : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }

    /** A plug-in Activity goes through the launcher; anything else starts as the host would. */
    @Override
    public void startActivity(Intent intent) {
        if (launcher == null || !launcher.startActivity(this, intent)) {
            superStartActivity(intent);
        }
    }

    public void superStartActivity(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }
}
