package com.valtatra.download.ui;

import com.valtatra.download.downloads.DownloadInfo;

/**
 * What DownloadService tells a bound download list (DownloadService.DownloadBinder.attachUi).
 * Calls may come from the service's work thread.
 */
public interface DownloadUiCallback {

    /**
     * Implementations must move view work to the main thread themselves, because calls may arrive
     * from the work thread.
     */
    void onDownloadAdded(DownloadInfo info);

    void onStatusChanged(long id, int status);

    /**
     * @param speed bytes per second since the last report
     */
    void onProgressChanged(long id, long currentBytes, long speed);

    void onDownloadFinished(long id);
}
