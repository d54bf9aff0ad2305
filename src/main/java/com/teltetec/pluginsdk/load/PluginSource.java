/*
 * Immutable record that choosePlugin returns and PluginLoader reads. It holds which source was
 * chosen, the local file path to load (empty when copying failed) and the package info for that
 * file.
 */
package com.teltetec.pluginsdk.load;

public class PluginSource {
    /**
     * Set by PluginLoader to "assets", "private" or "public".
     */
    private String type;
    private String path;
    private PluginPackageInfo info;

    public PluginSource(String type, String path, PluginPackageInfo info) {
        this.type = type;
        this.path = path;
        this.info = info;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public PluginPackageInfo getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "Three{" +
                "from='" + type + '\'' +
                ", path='" + path + '\'' +
                ", pluginPackageInfo='" + info + '\'' +
                '}';

    }
}
