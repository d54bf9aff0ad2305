package com.galdetix.minivideoplayer.soload.model;

/**
 * Library package the server offers: CPU type, zip MD5, download address and version.
 */
public class SoModel {

    private String cpuType;
    /**
     * MD5 of the zip package itself; the libraries inside are checked against their own digests.
     */
    private String md5;
    private String downloadUrl;
    private String soVersion;

    public String getCpuType() {
        return cpuType;
    }

    public void setCupType(String cpuType) {
        this.cpuType = cpuType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSoVersion() {
        return soVersion;
    }

    public void setSoVersion(String soVersion) {
        this.soVersion = soVersion;
    }
}
