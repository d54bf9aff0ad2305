/*
 * Single-method interface exposing an integer download state.
 */
package com.valtatra.starunion.download;

public interface StarDownloadStateProvider {
    /**
     * 返回下载状态
     */
    int getDownloadState();
}
