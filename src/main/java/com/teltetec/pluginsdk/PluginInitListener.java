package com.teltetec.pluginsdk;

import android.support.annotation.NonNull;

import com.teltetec.pluginsdk.plugin.component.LoadedPlugin;

/** What PluginLoader tells the shell when loading the bundled plug-in ends. */
public interface PluginInitListener {

    void onInitSuccess(@NonNull LoadedPlugin loadedPlugin);

    /**
     * Carries no cause, so the shell only learns that loading failed.
     */
    void onInitFailed();
}
