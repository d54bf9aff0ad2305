/*
 * In-memory state of one download plus three helper types. TaskFactory builds a DownloadInfo from
 * a database Downloads row, decoding stored headers and the user-pause marker. TaskWriter holds
 * per-transfer write state seeded from it, and Snapshot is a plain holder of progress values. The
 * same class also serves as a header or footer row in the download list via createItem.
 * startThread checks the network and status before creating a DownloadThread, counts it in
 * ActiveCounter.runningCount and starts it through ActiveCounter; cancelThread and stopThread pass
 * on to the thread's pause or cancel and drop the reference.
 */
package com.valtatra.download.downloads;

import android.util.Pair;

import com.valtatra.common.AppContext;
import com.valtatra.common.utils.NetworkUtils2;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class DownloadInfo {

    public static class TaskFactory {
        /**
         * 从本地download数据生成DownloadInfo类型.
         */
        public static DownloadInfo fromDownloads(Downloads downloads) {
            DownloadInfo downloadInfo = new DownloadInfo();
            copyFields(downloads, downloadInfo);
            return downloadInfo;
        }

        /**
         * If either argument is null nothing is copied, so fromDownloads(null) yields an info with
         * only default values and its random jitter.
         */
        private static void copyFields(Downloads downloads, DownloadInfo downloadInfo) {
            if (downloads == null || downloadInfo == null) {
                return;
            }

            downloadInfo.id = downloads.get_id();
            downloadInfo.uri = downloads.getUri();
            downloadInfo.loaded = true;
            downloadInfo.dataPath = downloads.get_data();
            downloadInfo.mimeType = downloads.getMimetype();
            downloadInfo.destination = downloads.getDestination();
            downloadInfo.status = downloads.getStatus();
            downloadInfo.numFailed = downloads.getNumfailed();
            // Keeps only the low 28 bits of the stored method; for example 0x10000002 becomes 2.
            downloadInfo.method = downloads.getMethod() & 0x0FFFFFFF;
            downloadInfo.lastMod = downloads.getLastmod();
            downloadInfo.cookieData = downloads.getCookiedata();
            downloadInfo.userAgent = downloads.getUseragent();
            downloadInfo.referer = downloads.getReferer();
            downloadInfo.totalBytes = downloads.getTotal_bytes();
            downloadInfo.currentBytes = downloads.getCurrent_bytes();
            downloadInfo.etag = downloads.getEtag();
            // The database stores an int here, and only the value 1 becomes true.
            downloadInfo.deleted = downloads.getDeleted() == 1;
            downloadInfo.title = downloads.getTitle();
            downloadInfo.description = downloads.getDescription();
            downloadInfo.control = downloads.getControl();
            downloadInfo.flag = downloads.getFlag();
            // A stored pause with control 1 was the user's (DownloadService.pauseDownloadByUser).
            downloadInfo.pausedByUser = downloadInfo.status == 193 && downloadInfo.control == 1;
            // Request headers (cookie, ...) were stored as "name=value".
            if (downloads.getHeader_value() != null) {
                for (String header : downloads.getHeader_value()) {
                    // Splits on the first '=', so a value may itself contain '=': "Cookie=a=b"
                    // gives ("Cookie", "a=b"). Entries with no '=' or an empty name (split at
                    // index 0) are dropped.
                    int split = header.indexOf('=');
                    if (split > 0) {
                        downloadInfo.headers.add(Pair.create(header.substring(0, split), header.substring(split + 1)));
                    }
                }
            }
            return;
        }
    }

    public static class TaskWriter {
        public boolean headersSent = false;
        public int retryCount = 0;
        public int bytesWritten = 0;
        public boolean mimeSet = false;
        public String mimeType;
        public String uri;
        public String dataPath;
        public FileOutputStream output;
        public String title;
        public String fileName;

        public TaskWriter(DownloadInfo task) {
            this.mimeType = normalizeMime(task.mimeType);
            this.uri = task.uri;
            this.dataPath = task.dataPath;
            this.title = task.title;
        }

        /**
         * Trims, lowercases and drops any parameters: " Text/HTML; charset=utf-8" becomes
         * "text/html". A null type returns null through the caught NullPointerException.
         */
        public String normalizeMime(String type) {
            try {
                String trimmedType = type.trim().toLowerCase(Locale.ENGLISH);
                int semicolonIndex = trimmedType.indexOf(';');
                return (semicolonIndex != -1) ? trimmedType.substring(0, semicolonIndex) : trimmedType;
            } catch (NullPointerException e) {
                return null;
            }
        }

    }

    public static class Snapshot {
        public long id = 0;
        public String uriText;
        public String path;
        public boolean complete = false;
        public long totalSize = 0;
        public long downloaded = 0;
        public long speed = 0;
        public long lastTime = 0;
        public String cookies;
        public String referer;
    }

    /**
     * Row type in the download list: 0 a download, 1 the header, 2 the footer.
     */
    public int itemType = 0;
    public boolean paused = false;
    /**
     * Only TaskFactory.copyFields fills this list; outside code sees it read-only through
     * getHeaders.
     */
    private List<Pair<String, String>> headers = new ArrayList<>();
    /**
     * Bytes per second at the last progress report.
     */
    public long speed = 0;
    /**
     * A random value from 0 to 1000, drawn once in the no-arg constructor; list rows made by
     * createItem keep 0.
     */
    public int jitter;
    public Call call;
    public TaskWriter writer;
    public DownloadThread thread;
    public Snapshot snapshot;//快照

    public long id;
    public String uri;
    public boolean loaded;
    public String dataPath;
    public String mimeType;
    public int destination;
    public int status;
    public int numFailed;
    public int method;
    public long lastMod;
    public String cookieData;
    public String userAgent;
    public String referer;
    public long totalBytes;
    public long currentBytes;
    public String etag;
    public boolean deleted;
    public String title;
    public String description;
    public int control;
    public int flag;
    public volatile boolean running;//保证数据读取一致性使用。
    /**
     * Set while the user has paused this download; the engine does not resume it by itself.
     */
    public boolean pausedByUser;
    /**
     * Whether the download list shows this row in edit mode.
     */
    public boolean editMode;

    /**
     * Only TaskFactory calls this constructor for real downloads, and it is the only constructor
     * that sets jitter.
     */
    private DownloadInfo() {
        jitter = DownloadHelpers.random.nextInt(1001);
    }

    private DownloadInfo(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Builds a list row with just itemType set; every download field keeps its default, such as id
     * 0 and status 0.
     */
    public static DownloadInfo createItem(int itemType) {
        return new DownloadInfo(itemType);
    }

    public Collection<Pair<String, String>> getHeaders() {
        return Collections.unmodifiableList(headers);
    }

    public String getUserAgent() {
        // Falls back to a fixed agent string when the row stored none.
        return userAgent != null ? userAgent : "AndroidDownloadManager";
    }

    /**
     * The network must be available first. After that, control 1 blocks every status except 190
     * and 192, and only statuses 0, 190, 192, 195 and 196 may start. For example, status 193 with
     * control 1 stops at the control check and returns false.
     */
    private boolean shouldStart() {
        //检测网络.
        if (!NetworkUtils2.isNetworkAvailable()) {
            return false;
        }

        //判断任务.
        if (status != 190 && status != 192 && control == 1) {
            return false;
        }

        switch (status) {
            case 0:
            case 190:
            case 192:
            case 195:
            case 196:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only status 192 creates a thread; other startable statuses pass shouldStart but start
     * nothing here. running is set before the thread is started, so a repeat call returns at the
     * first check even before the thread is alive. Downloads with flag -11 are not added to
     * runningCount.
     */
    void startThread(){
        if (running) {
            return;
        }

        if (!shouldStart()) {
            return;
        }

        if (status == 192) {
            //准备进行下载任务处理.
            thread = new DownloadThread(AppContext.getContext(), DownloadInfo.this);
            running = true;
            if (flag != -11) {
                ActiveCounter.getInstance().runningCount.incrementAndGet();
            }

            ActiveCounter.getInstance().startThread(thread);
        }
    }

    /**
     * Asks the current thread to pause, then drops the reference so isRunning reports false.
     */
    void cancelThread() {
        if (thread != null) {
            thread.pause();
            thread = null;
        }
    }

    /**
     * Same as cancelThread, except that it calls the thread's cancel instead of pause.
     */
    public void stopThread() {
        if (thread != null) {
            thread.cancel();
            thread = null;
        }
    }

    /**
     * True only while a thread object is held and still alive; this is separate from the running
     * flag.
     */
    public boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    /**
     * Whether the engine may start this download again by itself, e.g. when the network returns.
     */
    public boolean canRetry() {
        return !pausedByUser;
    }

    /**
     * Completion is read from flag, not status: flag values -11, 1 and 10 count as complete.
     */
    public boolean isComplete() {
        return flag == -11 || flag == 1
                || flag == 10;
    }

}
