/*
 * Holds one user decision about opening an app from a page: the target package, the normalized
 * page URL and the time the decision was made. AppJumpManager builds it with the no-argument
 * constructor and sets the public fields directly.
 */
package com.valtatra.rule.appwhite;

/**
 * APP跳转用户规则 <br/>
 */
public class AppJumpRecord {
    public Long recordId;
    public String packageName;
    public String url;
    public long timestamp;

    public AppJumpRecord(Long recordId, String packageName, String url, long timestamp) {
        this.recordId = recordId;
        this.packageName = packageName;
        this.url = url;
        this.timestamp = timestamp;
    }

    public AppJumpRecord() {
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getUrl() {
        return this.url;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
