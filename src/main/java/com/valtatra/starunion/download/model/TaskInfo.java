/*
 * Plain holder for a task's name, URL, path and status, with unchecked getters and setters.
 */
package com.valtatra.starunion.download.model;

public class TaskInfo {
    private String name;
    private String url;
    private String path;
    /**
     * Defaults to 0 until setStatus is called.
     */
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
