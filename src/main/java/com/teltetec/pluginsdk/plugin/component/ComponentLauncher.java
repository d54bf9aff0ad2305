/*
 * Redirects intents aimed at one plugin's declared activities to proxy activities in the host. It
 * checks the target class against the plugin's activity table, asks the plugin's
 * ActivityProxyMapper for a proxy class by launch mode, and rewrites the intent to that class in
 * the host package. It also records the plugin and the real class name in PluginManager under the
 * proxy component, so the proxy can later learn what to load. Service calls are not redirected:
 * each one returns FALSE as its first value.
 */
package com.teltetec.pluginsdk.plugin.component;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.common.interactive.plugin.IActivityDelegator;
import com.common.interactive.plugin.PluginContext;
import com.teltetec.pluginsdk.plugin.PluginManager;

/**
 * @Description Activity组件代理
 */
public class ComponentLauncher implements PluginContext.PluginComponentLauncher {
    /**
     * Only activity names declared by this plugin count as plugin components here.
     */
    @NonNull
    protected final LoadedPlugin plugin;

    /**
     * LoadedPlugin creates one launcher for itself once its activity table is built.
     */
    protected ComponentLauncher(@NonNull LoadedPlugin plugin) {
        this.plugin = plugin;
    }

    private Intent redirectIntent(Intent pluginIntent) {
        // A null intent or an intent with no component yields an empty Intent.
        if (pluginIntent == null || pluginIntent.getComponent() == null) {
            return new Intent();
        }

        String pActivityClassName = pluginIntent.getComponent().getClassName();
        ActivityInfo ai = this.plugin.getActivityInfo(pActivityClassName);
        // An unknown class name passes the intent through unchanged. The public methods below
        // check hasActivity first, so from them this lookup finds an entry.
        if (ai == null) {
            return pluginIntent;
        }

        int launchMode = ai.launchMode;

        // The proxy class depends on the declared launchMode, so activities with different launch
        // modes can be mapped to different proxies.
        String proxyActivityClassModeName = this.plugin.getProxyMapper().mapActivity(pActivityClassName, launchMode);

        // The copy keeps action, data, flags and extras; only the target changes, to the proxy
        // class in the host's package.
        Intent proxyIntent = new Intent(pluginIntent);
        proxyIntent.setClassName(this.plugin.getHostContext(), proxyActivityClassModeName);
        // Extras are unmarshalled with the plugin's class loader so Parcelable extras of plugin
        // classes can be read.
        proxyIntent.setExtrasClassLoader(this.plugin.getClassLoader());

        Pair<LoadedPlugin, String> kv = new Pair<>(this.plugin, pActivityClassName);
        // Keyed by the proxy component. Two launches to the same proxy class before the first is
        // claimed leave only the second.
        PluginManager.getInstance().addPendingLaunch(proxyIntent.getComponent(), kv);

        return proxyIntent;
    }

    private boolean isPluginComponent(ComponentName componentName) {
        if (componentName == null) return false;
        String className = componentName.getClassName();
        return this.plugin.hasActivity(className);
    }

    // --------------------------------- implement PluginComponentLauncher ------------------------------------
    @Override
    public Intent convertPluginActivityIntent(Intent pluginIntent) {
        // pluginIntent must not be null, since getComponent is called on it directly. Intents for
        // other targets come back as they are.
        if (isPluginComponent(pluginIntent.getComponent()))
            return redirectIntent(pluginIntent);
        return pluginIntent;
    }

    @Override
    public boolean startActivity(PluginContext pluginContext, Intent pluginIntent) {
        // Returning true tells the caller the start was done here; false leaves the caller to
        // start the intent itself.
        if (isPluginComponent(pluginIntent.getComponent())) {
            pluginContext.superStartActivity(redirectIntent(pluginIntent));
            return true;
        }

        return false;
    }

    @Override
    public boolean startActivityForResult(IActivityDelegator activityDelegator, Intent pluginIntent, int requestCode, Bundle options, ComponentName callingActivity) {
        if (isPluginComponent(pluginIntent.getComponent())) {
            Intent proxyIntent = redirectIntent(pluginIntent);
            // The caller's component travels as the calling_activity extra on the proxy intent,
            // which is then started with the original request code and options.
            proxyIntent.putExtra("calling_activity", callingActivity);
            activityDelegator.startActivityForResult(proxyIntent, requestCode, options);
            return true;
        }
        return false;
    }

    @Override
    public Pair<Boolean, ComponentName> startService(PluginContext pluginContext, Intent pluginIntent) {
        // Services are not handled, so every service method reports false and leaves the call to
        // the caller.
        return Pair.create(Boolean.FALSE, null);
    }

    @Override
    public Pair<Boolean, Boolean> stopService(PluginContext pluginContext, Intent pluginIntent) {
        return Pair.create(Boolean.FALSE, false);
    }

    @Override
    public Pair<Boolean, Boolean> bindService(PluginContext pluginContext, Intent pluginIntent, ServiceConnection serviceConnection, int flags) {
        return Pair.create(Boolean.FALSE, Boolean.FALSE);
    }

    @Override
    public Pair<Boolean, ?> unbindService(PluginContext pluginContext, ServiceConnection serviceConnection) {
        return Pair.create(Boolean.FALSE, null);
    }
}
