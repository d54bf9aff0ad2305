/*
 * Entry point for the rest of the app: a lazily created singleton that turns download requests
 * into database rows. It forwards each operation to DownloadService as an Intent with an integer
 * "action" extra and an "id" or "ids" extra. Request2 is a builder that collects the URI, headers,
 * title and other options and converts them into a Downloads row. The manager also keeps one
 * weakly referenced change listener per URL and calls it when a DownloadInfo for that URL changes.
 * On Android 8.0 and above the service is started as a foreground service, below that as a plain
 * service.
 */
package com.valtatra.download.downloads;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.valtatra.common.AppContext;
import com.valtatra.download.DownloadDbManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Keyed by download URL, so a second registration for the same URL replaces the first. Weak
     * references let a listener be collected without unregistering, and notifyChanged removes such
     * stale entries.
     */
    private Map<String, WeakReference<DownloadChangeListener>> listeners = new HashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public interface DownloadChangeListener {
        void onDownloadChanged(DownloadInfo info);
    }

    private DownloadManager() {

    }

    /**
     * On API 26 and above it calls startForegroundService, below that startService. Exceptions
     * from either call are printed and swallowed, so callers get no signal that the service did
     * not start.
     */
    private void startService2(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android8.0
            try {
                AppContext.getContext().startForegroundService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                AppContext.getContext().startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the row with status 192 and control 0, then sends the service action 10 with the new
     * id. Returns the database id, or 0 for a null request or any exception; a negative insert
     * result is returned as is, without starting the service.
     */
    public long enqueue(Request2 request2) {
        if (request2 == null) {
            return 0;
        }

        try {
            Downloads downloads = request2.toDownloads();
            downloads.setStatus(192);
            downloads.setControl(0);
            long id = DownloadDbManager.getInstance().insertDownload(downloads);
            if (id >= 0) {
                //开始执行任务.
                Intent intent = new Intent(AppContext.getContext(), DownloadService.class);
                intent.putExtra("action", 10);
                intent.putExtra("id", id);
                startService2(intent);
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Like enqueue, but the row is inserted as status 193 with control 1. TaskFactory reads that
     * pair as pausedByUser, and shouldStart refuses it. Only IllegalArgumentException and
     * SecurityException are caught here; other exceptions propagate to the caller.
     */
    public long resume(Request2 request2) {
        if (request2 == null) {
            return 0;
        }

        try {
            Downloads downloads = request2.toDownloads();
            downloads.setStatus(193);
            downloads.setControl(1);

            long id = DownloadDbManager.getInstance().insertDownload(downloads);
            if (id >= 0) {
                Intent intent = new Intent(AppContext.getContext(), DownloadService.class);
                intent.putExtra("action", 10);
                intent.putExtra("id", id);//传送下载Id值
                startService2(intent);
            }
            return id;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 删除第一个匹配到的uri.
     */
    public int removeByUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return 0;
        }

        // Only the first row matching the URL is handled. The row is marked deleted and its file
        // removed before the service is sent action 12, so the stored state changes even if the
        // service never starts. The method returns 0 whether or not a row was found.
        Downloads downloads = DownloadDbManager.getInstance().queryByUrl(uri);
        if (downloads != null) {
            //数据库立即标志任务已删除，并删除本地文件
            downloads.setDeleted(1);
            DownloadDbManager.getInstance().updateDownload(downloads);

            String dataPath = downloads.get_data();
            if (!TextUtils.isEmpty(dataPath)) {
                File file = new File(dataPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            Intent intent = new Intent(AppContext.getContext(), DownloadService.class);
            intent.putExtra("action", 12);
            intent.putExtra("id", downloads.get_id());//传送下载Id值
            startService2(intent);
        }

        return 0;
    }

    /**
     * 删除指定的任务.
     */
    public int removeAll(long... ids) {
        // All ids travel to the service in one intent with action 9; no database work happens
        // here.
        if (ids == null || ids.length == 0) {
            return 0;
        }

        Intent intent = new Intent(AppContext.getContext(), DownloadService.class);
        intent.putExtra("action", 9);
        intent.putExtra("ids", ids);
        startService2(intent);

        return 0;
    }

    /**
     * Sends action 8 for the id and returns 0 without waiting for the service or checking the id.
     */
    public int pause(long id) {
        Intent intent = new Intent(AppContext.getContext(), DownloadService.class);
        intent.putExtra("action", 8);
        intent.putExtra("id", id);
        startService2(intent);

        return 0;
    }

    /**
     * Sends action 7 for the id; unlike retry, the id is not checked against the database first.
     */
    public void restartById(long id) {
        Intent intent = new Intent(AppContext.getContext(), DownloadService.class);
        intent.putExtra("action", 7);
        intent.putExtra("id", id);
        startService2(intent);
    }

    /**
     * 用于下载失败后的重新下载.
     */
    public void retry(long downloadId) {
        // Does nothing when no row exists for the id; otherwise it sends the service action 6.
        Downloads entity = DownloadDbManager.getInstance().queryById(downloadId);
        if (entity == null) {
            return;
        }

        try {
            Intent intent = new Intent(AppContext.getContext(), DownloadService.class);
            intent.putExtra("action", 6);
            intent.putExtra("id", downloadId);
            startService2(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry is skipped only when the URL is empty and the listener is also null; a null
     * listener stored under a URL is dropped by the next notifyChanged for that URL.
     */
    public void registerListener(String url , DownloadChangeListener listener) {
        if (TextUtils.isEmpty(url) && listener == null) {
            return;
        }

        listeners.put(url, new WeakReference<DownloadChangeListener>(listener));
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Looks up the listener by the info's uri. If the referent has been collected, the entry is
     * removed instead of called; otherwise the listener runs on the caller's thread.
     */
    public void notifyChanged(DownloadInfo downloadInfo) {
        if (downloadInfo == null || listeners.isEmpty() || !listeners.containsKey(downloadInfo.uri)) {
            return;
        }

        WeakReference<DownloadChangeListener> listener = this.listeners.get(downloadInfo.uri);
        if (listener == null || listener.get() == null) {
            listeners.remove(downloadInfo.uri);
        } else {
            listeners.get(downloadInfo.uri).get().onDownloadChanged(downloadInfo);
        }
    }

    public static class Request2 {

        private Uri uri;
        private CharSequence title; // optional
        private CharSequence description; // optional
        private List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
        private long totalBytes;
        private String mimeType; // optional
        private CharSequence filePath; // optional
        private Uri destinationUri; // optional
        private CharSequence refererText; // optional
        private int flag = 0;

        /**
         * Request a download.
         *
         * @param uri the HTTP URI to download.
         */
        public Request2(Uri uri) {
            if (uri == null) {
                throw new NullPointerException();
            }

            this.uri = uri;
        }

        /**
         * Add an HTTP header to be included with the download request.  The header will be added to
         * the end of the list.
         *
         * @param header HTTP header name
         * @param value  header value
         * @return this object
         */
        public Request2 addHeader(String header, String value) {
            if (header == null) {
                throw new NullPointerException("header cannot be null");
            }
            if (!TextUtils.isEmpty(header) && header.contains(":")) {
                throw new IllegalArgumentException("header may not contain ':'");
            }
            if (value == null) {
                value = "";
            }
            headers.add(Pair.create(header, value));
            return this;
        }

        /**
         * Set the title of this download.
         *
         * @param title the title of this download
         * @return this object
         */
        public Request2 setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Set a description of this download.
         *
         * @param description the description of this download
         * @return this object
         */
        public Request2 setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        /**
         * Set the HTTP referer of this download.
         *
         * @param referer the referring link of this download
         * @return this object
         */
        public Request2 setReferer(CharSequence referer) {
            this.refererText = referer;
            return this;
        }

        /**
         * Set the MIME content type of this download.
         *
         * @param mimeType MIME content type
         * @return this object
         */
        public Request2 setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Request2 setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        /**
         * Produces a row with no id, status or control; enqueue and resume set the status and
         * control before inserting. Null optional fields become empty strings, and totalBytes is
         * copied only when positive.
         */
        Downloads toDownloads() {

            Downloads downloads = new Downloads();

            downloads.setUri(uri.toString());

            // set destination
            if (destinationUri != null) {
                // Destination is 4 when a destination URI is set, otherwise 0.
                downloads.setDestination(4);
            } else {
                downloads.setDestination(0);
            }

            // set headers
            downloads.setHeader_value(new ArrayList<String>());

            if (!headers.isEmpty()) {
                for (Pair<String, String> header : headers) {
                    // Each header becomes one string, so ("Cookie", "a=1") is stored as
                    // "Cookie=a=1", and TaskFactory.copyFields splits it back at the first '='.
                    String headerValue = header.first + "=" + header.second;
                    downloads.getHeader_value().add(headerValue);
                }
            }

            // set title, description
            downloads.setTitle((title != null) ? title.toString() : "");
            downloads.setDescription((description != null) ? description.toString() : "");

            // set mimetype
            downloads.setMimetype(mimeType != null ? mimeType : "");

            // set file path.
            downloads.set_data(filePath != null ?  filePath.toString() : "");

            downloads.setFlag(flag);

            // set refer text.
            downloads.setReferer(refererText != null? refererText.toString() : "");

            //set total bytes.
            if (totalBytes > 0) {
                downloads.setTotal_bytes(totalBytes);
            }

            return downloads;

        }
    }
}
