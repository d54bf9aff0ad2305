package com.jaltetor.commonlib.bean;

/**
 * The upgrade server's answer: the newest version and where to fetch it.
 */
public class UpgradeResponse {

    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String md5;
    public String updateLog;
    public long size;

    /** Whether this answer names a version newer than the installed one. */
    public boolean isNewerThan(int installedVersionCode) {
        // A null or empty downloadUrl counts as no update even with a higher versionCode, e.g. 12
        // against 11.
        return versionCode > installedVersionCode && downloadUrl != null && downloadUrl.length() > 0;
    }
}
