/*
 * Stand-in for the ad plug-in's app-download callback (com.we.sdk.bean), an outside ad service.
 */
package com.we.sdk.bean;

public interface DownloadListener {

    void onIdle();

    void onDownloadActive(String url, int progress);

    void onDownloadPaused(String url, int progress);

    void onDownloadFailed(String url, int reason);

    void onDownloadFinished(String url);

    void onInstalled(String packageName);
}
