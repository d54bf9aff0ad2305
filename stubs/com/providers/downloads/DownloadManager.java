// Stand-in for the download library com.providers.downloads (not served by any registry): it hands
// every call on to the app's own download engine (com.valtatra.download), so the news plug-in and
// the video player's library loader download through the same queue, service and database as the
// rest of the app. Called members only.
package com.providers.downloads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valtatra.download.DownloadDbManager;
import com.valtatra.download.downloads.DownloadService;
import com.valtatra.download.downloads.Downloads;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Downloads by URL through the app's engine. Downloads started here are the callers' own (plug-in
 * files, player libraries): hidden from the download centre (engine flag -10) unless
 * setEnabled(true) was called.
 */
public class DownloadManager {

    private static final String TAG = "providers.downloads";
    private static DownloadManager instance;

    private final Context context;
    private boolean enabled;
    private boolean debug;
    /** Listeners by URL, held here because the engine keeps only weak references. */
    private final Map<String, Relay> relays = new HashMap<>();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /** Which downloads to look up. */
    public static class Query {
        String url;

        public Query setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /** A download to start. */
    public static class Request {
        final String url;
        String destination;

        public Request(String url) {
            this.url = url;
        }

        /** The folder to save into. */
        public Request setDestinationUri(Uri uri) {
            this.destination = uri == null ? null : uri.getPath();
            return this;
        }

        /** Kept for the callers; the engine runs downloads in the order they come. */
        public Request setPriority(int priority) {
            return this;
        }
    }

    /** Makes sure the engine's service runs, which reloads unfinished downloads. */
    public void init() {
        initDownloadStatus();
    }

    /**
     * @param enabled whether downloads started here show in the download centre and notification
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Drops the listeners of downloads that have ended. */
    public void onTrimMemory(int level) {
        for (Iterator<Relay> it = relays.values().iterator(); it.hasNext(); ) {
            Downloads row = DownloadDbManager.getInstance().queryByUrl(it.next().url);
            if (row == null || DownloadInfo.toStatus(row.status) >= DownloadInfo.STATUS_SUCCESSFUL) {
                it.remove();
            }
        }
    }

    public List<DownloadInfo> query(Query query) {
        List<DownloadInfo> result = new ArrayList<>();
        Downloads row = query == null ? null : DownloadDbManager.getInstance().queryByUrl(query.url);
        if (row != null) {
            Relay relay = relays.get(row.uri);
            result.add(DownloadInfo.from(row, relay == null ? null : relay.destination, 0));
        }
        return result;
    }

    public void startDownload(Request request, DownloadListener listener) {
        enqueue(request, listener);
    }

    /**
     * Queues the URL in the engine: the row is written paused, given its file path in the
     * destination folder, then resumed, so the engine saves it there.
     */
    public long enqueue(Request request, DownloadListener listener) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return -1;
        }
        com.valtatra.download.downloads.DownloadManager engine =
                com.valtatra.download.downloads.DownloadManager.getInstance();
        com.valtatra.download.downloads.DownloadManager.Request2 request2 =
                new com.valtatra.download.downloads.DownloadManager.Request2(Uri.parse(request.url))
                        .setFlag(enabled ? 0 : -10);
        listen(request.url, request.destination, listener);
        long id = engine.resume(request2);
        Downloads row = DownloadDbManager.getInstance().queryById(id);
        if (row == null) {
            return -1;
        }
        if (!TextUtils.isEmpty(request.destination)) {
            new File(request.destination).mkdirs();
            row._data = new File(request.destination, fileName(request.url)).getPath();
            DownloadDbManager.getInstance().updateDownload(row);
        }
        if (debug) {
            Log.d(TAG, "enqueue " + request.url + " as " + id + " to " + row._data);
        }
        engine.restartById(id);
        if (listener != null) {
            listener.notifyStart();
        }
        return id;
    }

    public void resumeDownload(String url, DownloadListener listener) {
        Downloads row = DownloadDbManager.getInstance().queryByUrl(url);
        if (row == null) {
            return;
        }
        Relay old = relays.get(url);
        listen(url, old == null ? null : old.destination, listener);
        com.valtatra.download.downloads.DownloadManager.getInstance().restartById(row._id);
        if (listener != null) {
            listener.notifyStart();
        }
    }

    /** Deletes the download and its file. */
    public void remove(String url) {
        removeRecord(url);
    }

    public void removeRecord(String url) {
        com.valtatra.download.downloads.DownloadManager.getInstance().removeByUri(url);
    }

    public void unregisterNotifiers(String[] urls) {
        if (urls != null) {
            for (String url : urls) {
                relays.remove(url);
            }
        }
    }

    /** The finished file of the URL, or null. */
    public Uri getUriForDownloadedFile(String url) {
        Downloads row = DownloadDbManager.getInstance().queryByUrl(url);
        if (row == null || DownloadInfo.toStatus(row.status) != DownloadInfo.STATUS_SUCCESSFUL
                || TextUtils.isEmpty(row._data)) {
            return null;
        }
        return Uri.fromFile(new File(row._data));
    }

    /** Starts the engine's service, which reloads the downloads left unfinished. */
    public void initDownloadStatus() {
        try {
            context.startService(new Intent(context, DownloadService.class));
        } catch (RuntimeException e) {
            Log.w(TAG, "download service not started", e);
        }
    }

    public static String statusToString(int status) {
        switch (status) {
            case DownloadInfo.STATUS_PENDING:
                return "PENDING";
            case DownloadInfo.STATUS_RUNNING:
                return "RUNNING";
            case DownloadInfo.STATUS_PAUSED:
                return "PAUSED";
            case DownloadInfo.STATUS_SUCCESSFUL:
                return "SUCCESSFUL";
            case DownloadInfo.STATUS_FAILED:
                return "FAILED";
            default:
                return "UNKNOWN_" + status;
        }
    }

    /** The engine's status code behind a status, as text. */
    public static String reasonToString(int reason) {
        switch (reason) {
            case 193:
                return "PAUSED_BY_APP";
            case 195:
                return "WAITING_FOR_NETWORK";
            case 489:
                return "CANNOT_RESUME";
            case 490:
                return "CANCELED";
            case 492:
                return "FILE_ERROR";
            case 495:
                return "HTTP_DATA_ERROR";
            case 498:
                return "INSUFFICIENT_SPACE";
            case 499:
                return "DEVICE_NOT_FOUND";
            default:
                return "UNKNOWN_" + reason;
        }
    }

    private static String fileName(String url) {
        return android.webkit.URLUtil.guessFileName(url, null, null);
    }

    private void listen(String url, String destination, DownloadListener listener) {
        Relay relay = new Relay(url, destination, listener);
        relays.put(url, relay);
        com.valtatra.download.downloads.DownloadManager.getInstance().registerListener(url, relay);
    }

    /** Turns the engine's changes into this library's calls. */
    private static class Relay implements com.valtatra.download.downloads.DownloadManager.DownloadChangeListener {
        final String url;
        final String destination;
        final DownloadListener listener;
        private String path;
        private int status = -1;

        Relay(String url, String destination, DownloadListener listener) {
            this.url = url;
            this.destination = destination;
            this.listener = listener;
        }

        @Override
        public void onDownloadChanged(com.valtatra.download.downloads.DownloadInfo task) {
            if (listener == null) {
                return;
            }
            Downloads row = DownloadDbManager.getInstance().queryById(task.id);
            if (row == null) {
                return;
            }
            row.status = task.status;
            row.current_bytes = task.currentBytes;
            row.total_bytes = task.totalBytes;
            if (!TextUtils.isEmpty(task.dataPath)) {
                row._data = task.dataPath;
            }
            DownloadInfo info = DownloadInfo.from(row, destination, task.speed);
            if (info.filePath != null && !info.filePath.equals(path)) {
                path = info.filePath;
                listener.notifyPathChange(path);
            }
            if (info.status != status) {
                status = info.status;
                listener.notifyStatus(info.status, info.reason);
            }
            listener.notifyProgress(info.totalBytes, info.currentBytes, info.speed);
            listener.notifyEntity(info);
        }
    }
}
