package com.teltetec.pluginsdk.load;

/** What the shell records of a plug-in copy (kept as JSON in its prefs). */
public class PluginPackageInfo {
    private int version;
    private String versionName;
    private String md5;
    private String url;

    /**
     * The no-argument constructor is what Gson uses when it reads the record back from the prefs
     * JSON.
     */
    public PluginPackageInfo() {
    }

    public PluginPackageInfo(int version, String versionName, String md5, String url) {
        this.version = version;
        this.versionName = versionName;
        this.md5 = md5;
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getMd5() {
        return md5;
    }
}
