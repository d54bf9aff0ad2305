package com.common.interactive.plugin;

/** The Application the plug-in sees: a PluginContext over the host Application. */
public class PluginApplication extends PluginContext {
}
