/*
 * Plain holder of version, package, channel and APK path.
 */
package com.teltetec.pluginsdk.plugin.component;

/**
 * @Description 包含所需的插件信息
 */
public class PluginInfo {
    public int versionCode;
    public String versionName;
    public String packageName;
    public String channel;
    public String apkPath;
}
