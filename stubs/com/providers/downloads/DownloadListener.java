// Stand-in for the download library com.providers.downloads (not served by any registry): it hands
// every call on to the app's own download engine (com.valtatra.download). Called members only.
package com.providers.downloads;

/**
 * Told about one download's changes; override what is needed.
 */
public class DownloadListener {

    /** Every change, with the download's whole state. */
    public void notifyEntity(DownloadInfo downloadInfo) {
    }

    public void notifyProgress(long total, long current, long speed) {
    }

    /** The file the download is saved to was decided or changed. */
    public void notifyPathChange(String newPath) {
    }

    /**
     * @param status DownloadInfo.STATUS_*
     * @param reason the engine's own status code behind it (e.g. 495 for a network error)
     */
    public void notifyStatus(int status, int reason) {
    }

    public void notifyStart() {
    }
}
