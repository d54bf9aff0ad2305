/*
 * Two-outcome callback for a download: finished or failed.
 */
package com.valtatra.starunion.download;

public interface StarDownloadCallback {
    /**
     * 下载完成注意处理回调多次问题
     */
    void onFinished();

    /**
     * 网络错误(无网络或无SD卡)
     */
    void onError();
}
