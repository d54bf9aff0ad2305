// Stand-in for the download library com.providers.downloads (not served by any registry): it hands
// every call on to the app's own download engine (com.valtatra.download). Called members only.
package com.providers.downloads;

import com.valtatra.download.downloads.DownloadStatus;
import com.valtatra.download.downloads.Downloads;

/**
 * One download as this library reports it, read from the engine's row.
 */
public class DownloadInfo {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    public String uri;
    /** The folder asked for, if any. */
    public String destination;
    /** The folder the file is actually in. */
    public String actualDestination;
    public String filePath;
    public int status;
    /** The engine's status code (190 to 499). */
    public int reason;
    public long totalBytes;
    public long currentBytes;
    public long speed;
    public int retryLimit = 3;
    public int numFailed;
    /** Not kept by the engine: 0. */
    public long firstModify;
    public long lastModify;

    static DownloadInfo from(Downloads row, String destination, long speed) {
        DownloadInfo info = new DownloadInfo();
        info.uri = row.uri;
        info.destination = destination;
        info.filePath = row._data == null || row._data.isEmpty() ? null : row._data;
        info.actualDestination = info.filePath == null ? null
                : info.filePath.substring(0, Math.max(0, info.filePath.lastIndexOf('/')));
        info.reason = row.status;
        info.status = toStatus(row.status);
        info.totalBytes = row.total_bytes;
        info.currentBytes = row.current_bytes;
        info.speed = speed;
        info.numFailed = row.numfailed;
        info.lastModify = row.lastmod;
        return info;
    }

    /** The engine's status code as this library's status. */
    static int toStatus(int engineStatus) {
        if (engineStatus == 190) {
            return STATUS_PENDING;
        }
        if (engineStatus == 192) {
            return STATUS_RUNNING;
        }
        if (DownloadStatus.isSuccessCode(engineStatus)) {
            return STATUS_SUCCESSFUL;
        }
        if (DownloadStatus.isClientErrorCode(engineStatus)) {
            return STATUS_FAILED;
        }
        return STATUS_PAUSED;
    }
}
