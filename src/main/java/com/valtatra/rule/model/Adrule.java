package com.valtatra.rule.model;

import com.valtatra.common.INoProGuard;

import java.io.Serializable;

/**
 * One downloadable rule file: its name (abp_rule, ex_rule, white_list or an app-jump list),
 * version and download URL.
 */
public class Adrule implements INoProGuard, Serializable {
    /**
     * Keeping this UID fixed lets saved instances be read back after fields are added. Changing it
     * makes them unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String version;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
