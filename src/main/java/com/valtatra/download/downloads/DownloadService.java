/*
 * Runs downloads as a foreground service. It keeps a static id-to-DownloadInfo map plus an ordered
 * activeIds list, fills both from DownloadDbManager in onCreate, and takes commands as start
 * intents whose "action" extra dispatchAction maps to handlers. Handlers change in-memory state on
 * the calling thread and post database writes, pauses and resumes to a WorkHandler on a background
 * HandlerThread. Tasks found when ActiveCounter.runningCount is already 3 or more are marked 190,
 * and startNext resumes the first such task when one ends. UI is reached through a weakly held
 * callback attached via DownloadBinder, and stopIfIdle ends the service when no UI is bound.
 */
package com.valtatra.download.downloads;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.NotificationBuilders;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.download.DownloadDbManager;
import com.valtatra.download.DownLoadUIEvent;
import com.valtatra.download.ui.DownloadUiCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {
    /**
     * Partial wake lock taken in onCreate without a timeout and released only in onDestroy, so the
     * CPU keeps running with the screen off while the service lives.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * save downloadingId
     */
    private List<Long> activeIds = new ArrayList<>();
    private DownloadBinder binder = new DownloadBinder();
    /**
     * Id under which the foreground notification is posted in startForeground.
     */
    private int notificationId = 10001;
    /**
     * True between attachUi and detachUi. While it is true, stopIfIdle never stops the service and
     * completions post no bus event.
     */
    private boolean uiBound = false;
    private HandlerThread workThread;
    private WorkHandler workHandler;
    public static final int MSG_DOWNLOAD_PAUSE = 1;
    public static final int MSG_DOWNLOAD_REMOVE = 2;
    public static final int MSG_DOWNLOAD_RESUME = 3;
    public static final int MSG_DOWNLOAD_RESTART = 4;
    /**
     * Held weakly so a detached UI can still be collected; every use checks get() for null before
     * calling it.
     */
    private WeakReference<DownloadUiCallback> uiCallbackRef;
    /**
     * Created on a completion seen with no UI bound. stopIfIdle posts it again with message 2 only
     * if it exists.
     */
    private DownLoadUIEvent uiEvent;
    private DownloadReceiver networkReceiver;

    /**
     * Static, so it is shared beyond one service instance; onCreate and onDestroy both clear it.
     * Keys are download ids, and activeIds holds the same ids in the order they were added.
     */
    public static Map<Long, DownloadInfo> mDownloadsMap = new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("DownloadManager", "Service onCreate");
        // Cleared before restoring so entries left by an earlier instance are not mixed with the
        // rows just read.
        mDownloadsMap.clear();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        try {
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadManager");
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called early because the service may have been started with startForegroundService,
        // which requires a foreground notification shortly after.
        startForeground(this);
        workThread = new HandlerThread("DownloadServiceThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        workThread.start();
        // The handler is bound to the worker's looper, so every posted message runs on that single
        // background thread, one at a time and in posting order.
        workHandler = new WorkHandler(workThread.getLooper());
        restoreDownloads();
        // Connectivity changes reach manifest receivers no more (Android 7+), so they are
        // received here while the service runs.
        networkReceiver = new DownloadReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);
        Log.v("DownloadManager", "Service onStart");

        // Service.onStartCommand returns START_STICKY by default, so the system may restart the
        // service with a null intent. In that case no action is dispatched.
        if (intent != null) {
            // Missing extras yield id -1 and action -1 (no case matches), ids null and isConnect
            // false.
            long id = intent.getLongExtra("id", -1);
            int action = intent.getIntExtra("action", -1);
            long[] ids = intent.getLongArrayExtra("ids");
            boolean isConnect = intent.getBooleanExtra("isConnect", false);
            dispatchAction(action, id, ids, isConnect);
        }

        // trim the history when the downloads exceed 1000
        trimHistory();
        return ret;
    }

    public void startForeground(Service context) {
        if (context != null) {
            Notification.Builder mBuilder = NotificationBuilders.create(context, "10000");
            // A foreground notification without a small icon is refused by the system.
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            mBuilder.setPriority(Notification.PRIORITY_MIN);//设置优先级
            mBuilder.setVisibility(8);
            mBuilder.setAutoCancel(true);//设置点击后取消Notification
            Notification builder = mBuilder.build();
            // Posting under notificationId makes the service foreground; onDestroy removes the
            // notification with stopForeground(true).
            context.startForeground(notificationId, builder);//开始前台服务
        }

    }

    /**
     * Values of the "action" int extra read in onStartCommand; dispatchAction ignores any other
     * value.
     */
    public static final int ACTION_PROGRESS = 0;
    public static final int ACTION_SUCCESS = 1;
    public static final int ACTION_ERROR = 2;
    public static final int ACTION_PAUSE = 3;
    public static final int ACTION_CANCEL = 4;
    public static final int ACTION_REDOWNLOAD = 5;
    public static final int ACTION_RESTART = 6;
    public static final int ACTION_RESUME_MANAGER = 7;
    public static final int ACTION_PAUSE_MANAGER = 8;
    public static final int ACTION_REMOVE_MANAGER = 9;
    public static final int ACTION_INSERT_MANAGER = 10;
    public static final int ACTION_NET_CONNECT = 11;
    public static final int ACTION_DELETE = 12;
    public static final int ACTION_UPDARE_FLAG = 13;

    /**
     * ACTION_REMOVE_MANAGER uses the ids array and ACTION_DELETE the single id. ACTION_NET_CONNECT
     * uses only isConnect.
     */
    private void dispatchAction(int action, long id, long[] ids, boolean isConnect) {
        switch (action) {
            case ACTION_PROGRESS:
                onDownloadProgressChange(id);
                break;
            case ACTION_SUCCESS:
                onDownloadComplete(id);
                break;
            case ACTION_ERROR:
                onDownloadError(id);
                break;
            case ACTION_PAUSE:
                onDownloadPause(id);
                break;
            case ACTION_CANCEL:
                resetAndRestart(id);
                break;
            case ACTION_REDOWNLOAD:
                retryOrResume(id);
                break;
            case ACTION_RESTART:
                restartDownloadByUser(id);
                break;
            case ACTION_RESUME_MANAGER:
                resumeDownloadByUser(id);
                break;
            case ACTION_PAUSE_MANAGER:
                pauseDownloadByUser(id);
                break;
            case ACTION_REMOVE_MANAGER:
                remove(ids);
                break;
            case ACTION_INSERT_MANAGER:
                loadAndInsert(id);
                break;
            case ACTION_NET_CONNECT:
                handleNetChange(isConnect);
                break;
            case ACTION_DELETE:
                remove(id);
                break;
            case ACTION_UPDARE_FLAG:
                applyFlagUpdate(id);
                break;
        }
    }

    private void applyFlagUpdate(long id) {
        Downloads downloads = DownloadDbManager.getInstance().queryById(id);
        // The database row supplies the new flag, and the running thread is updated only if it
        // still exists and is alive.
        if (downloads == null || mDownloadsMap.get(id) == null) {
            return;
        }
        // The in-memory flag is kept equal to the database row even when no thread is running.
        mDownloadsMap.get(id).flag = downloads.flag;
        if (mDownloadsMap.get(id).thread != null && mDownloadsMap.get(id).thread.isAlive()) {
            mDownloadsMap.get(id).thread.setDownloadFlags(downloads.flag);
        }
    }

    /**
     * @param isConnect 网络是否连接成功
     *                  处理网络变化事件
     *                  网络重新链接后，恢复任务
     *                  网络断开链接后，暂停任务
     */
    private void handleNetChange(boolean isConnect) {
        if (isConnect) {
            reConnectNet();
        } else {
            netGone();
        }
    }

    /**
     * @param id 下载任务id
     *           先判断下载管理器中是否存在，不存在，在从数据库中读取添加
     *           存在，不做处理
     */
    private void loadAndInsert(long id) {
        // Negative ids and ids already in the map are ignored, so repeated inserts of one id add
        // no second activeIds entry.
        if (id < 0 || mDownloadsMap.containsKey(id)) {
            return;
        }
        Downloads downloads = DownloadDbManager.getInstance().queryById(id);
        if (downloads == null) {
            return;
        }
        // insertDownload then decides from status and running count whether the task starts or
        // waits.
        DownloadInfo downloadInfo = DownloadInfo.TaskFactory.fromDownloads(downloads);
        insertDownload(downloadInfo);
    }

    private void retryOrResume(long id) {
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        // A task that already has a thread is restarted via startThread without clearing its byte
        // counts; one without a thread goes through resetAndRestart and starts from zero.
        if (downloadInfo.thread != null) {
            downloadInfo.startThread();
        } else {
            resetAndRestart(id);
        }
    }

    /**
     * @param id 需要重启任务，从起点开始
     */
    private void resetAndRestart(final long id) {
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        // Byte counts, path and control are cleared before the status is chosen, so the restarted
        // task begins from byte 0 and is not told to stop.
        downloadInfo.currentBytes = 0;
        downloadInfo.totalBytes = 0;
        downloadInfo.dataPath = null;
        downloadInfo.control = 0;
        // At 3 or more counted downloads the task is queued as 190, otherwise marked 192 as
        // running; startThread() is still called either way.
        if (ActiveCounter.getInstance().runningCount.get() >= 3) {
            downloadInfo.status = 190;
        } else {
            downloadInfo.status = 192;
        }
        if (workHandler != null) {
            // The database write happens later on the work thread, while status and startThread() run
            // right away on this thread.
            workHandler.obtainMessage(MSG_DOWNLOAD_RESTART, downloadInfo).sendToTarget();
        }
        // The UI and notification see the new status before the thread starts.
        notifyStatus(downloadInfo);
        downloadInfo.startThread();
    }

    /**
     * 从数据库中恢复数据
     */
    private void restoreDownloads() {
        List<Downloads> downloadsList = DownloadDbManager.getInstance().queryAll();

        for (Downloads downloads : downloadsList) {
            DownloadInfo downloadInfo = DownloadInfo.TaskFactory.fromDownloads(downloads);
            // Rows marked deleted are removed from the database here and never reach the map.
            if (downloadInfo.deleted) {
                DownloadDbManager.getInstance().deleteById(downloadInfo.id);
                continue;
            }

            // With no network and canRetry false, the task is registered without starting, and any
            // unfinished one is paused via pauseDownloadAuto. All other rows go through
            // insertDownload.
            if (!NetworkUtils2.isNetworkAvailable() && !downloadInfo.canRetry()) {
                downloadInfo.numFailed = 0;
                mDownloadsMap.put(downloadInfo.id, downloadInfo);
                activeIds.add(downloadInfo.id);
                if (!DownloadStatus.isCompletedCode(downloadInfo.status)) {
                    pauseDownloadAuto(downloadInfo.id);
                }
                continue;
            }
            insertDownload(downloadInfo);
        }
    }

    /*********************************public method**********************************/
    public void onDownloadPause(long id) {
        if (id < 0) {
            return;
        }
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        // Status is shown and listeners told before startNext, and stopIfIdle runs last, so a
        // freed slot is filled before the service considers stopping.
        notifyStatus(downloadInfo);
        DownloadManager.getInstance().notifyChanged(downloadInfo);
        startNext();
        stopIfIdle();
    }

    public void onDownloadError(long id) {
        if (id < 0) {
            return;
        }
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        // running marks a task that holds a slot; clearing it makes the decrement happen at most
        // once per task.
        if (downloadInfo.running) {
            // Flag -11 downloads never hold a slot (DownloadInfo.startThread).
            if (downloadInfo.flag != -11) {
                ActiveCounter.getInstance().runningCount.decrementAndGet();
            }
            downloadInfo.running = false;
        }
        // Only downloads with flag 0 or above reach the UI callback, here and in every other
        // handler.
        if (uiCallbackRef != null && uiCallbackRef.get() != null) {
            if (downloadInfo.flag >= 0) {
                uiCallbackRef.get().onStatusChanged(downloadInfo.id, downloadInfo.status);
            }
        }
        DownloadManager.getInstance().notifyChanged(downloadInfo);
        startNext();
        stopIfIdle();
    }

    public void reConnectNet() {
        // Walks activeIds in insertion order and resumes only tasks with status 193.
        // resumeDownloadAuto neither clears pausedByUser nor drops pending messages.
        for (int i = 0; i < activeIds.size(); i++) {
            DownloadInfo downloadInfo = mDownloadsMap.get(activeIds.get(i));
            // A download the user paused stays paused.
            if (downloadInfo != null && NetworkUtils2.isNetworkAvailable() && downloadInfo.canRetry()) {
                if (downloadInfo.status == 193) {
                    resumeDownloadAuto(downloadInfo.id);
                }
            }
        }
    }

    public void netGone() {
        // Pauses every entry that DownloadStatus.isCompletedCode does not report finished;
        // finished ones are skipped.
        for (Map.Entry<Long, DownloadInfo> entry : mDownloadsMap.entrySet()) {
            DownloadInfo downloadInfo = entry.getValue();
            if (DownloadStatus.isCompletedCode(downloadInfo.status)) {
                continue;
            }
            pauseDownloadAuto(downloadInfo.id);
        }
    }

    /**
     * 缓存下载任务，并及时更新UI
     */
    public void insertDownload(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // Tasks with status 200, 193 or a client-error code are registered but neither started nor
        // reported to the UI.
        if (downloadInfo.status == 200 ||
                downloadInfo.status == 193 ||
                DownloadStatus.isClientErrorCode(downloadInfo.status)) {
            downloadInfo.numFailed = 0;
            mDownloadsMap.put(downloadInfo.id, downloadInfo);
            activeIds.add(downloadInfo.id);
            return;
        }
        downloadInfo.numFailed = 0;
        // Control is reset to 0 so a stop request left from an earlier run does not halt the new
        // thread.
        downloadInfo.control = 0;
        mDownloadsMap.put(downloadInfo.id, downloadInfo);
        activeIds.add(downloadInfo.id);
        if (uiCallbackRef != null && uiCallbackRef.get() != null) {
            if (downloadInfo.flag >= 0) {
                uiCallbackRef.get().onDownloadAdded(downloadInfo);
            }
        }
        // Flag -11 tasks start regardless of the count. For others, with runningCount at 3 the
        // task is stored as 190 and waits for startNext; at 2 it is stored as 192 and starts now.
        if (downloadInfo.flag == -11) {
            downloadInfo.status = 192;
            DownloadDbManager.getInstance().updateStatus(downloadInfo.id, 192);
            downloadInfo.startThread();
        } else if (ActiveCounter.getInstance().runningCount.get() >= 3) {
            downloadInfo.status = 190;
            DownloadDbManager.getInstance().updateStatus(downloadInfo.id, 190);
        } else {
            downloadInfo.status = 192;
            DownloadDbManager.getInstance().updateStatus(downloadInfo.id, 192);
            downloadInfo.startThread();
        }
    }

    public void onDownloadComplete(long id) {
        if (id < 0) {
            return;
        }
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        if (uiCallbackRef != null && uiCallbackRef.get() != null) {
            if (downloadInfo.flag >= 0) {
                uiCallbackRef.get().onDownloadFinished(downloadInfo.id);
            }
        }
        // Flags 0 and above and -10 go through install handling; every listener of the URL is
        // told.
        if (downloadInfo.flag >= 0) {
            handleFinished(downloadInfo);
            ActiveCounter.getInstance().showNotification(downloadInfo);
        } else if (downloadInfo.flag == -10) {
            handleFinished(downloadInfo);
        }
        DownloadManager.getInstance().notifyChanged(downloadInfo);

        // The slot is released only after listeners are told, and the flag is cleared so the same
        // task is not decremented twice.
        if (downloadInfo.running) {
            downloadInfo.running = false;
            // Flag -11 downloads never hold a slot (DownloadInfo.startThread).
            if (downloadInfo.flag != -11) {
                ActiveCounter.getInstance().runningCount.decrementAndGet();
            }
        }

        // With no UI bound, a bus event with message 1 is posted and kept in uiEvent, which later
        // lets stopIfIdle post message 2.
        if (!uiBound && downloadInfo.flag >= 0) {
            uiEvent = new DownLoadUIEvent();
            uiEvent.setMessage(1);
            BusProvider.getInstance().post(uiEvent);
        }
        startNext();
        stopIfIdle();
    }

    public void onDownloadProgressChange(long id) {
        if (id < 0) {
            return;
        }
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        // Progress is reported only for status 192, so ticks arriving after a pause or completion
        // are dropped.
        if (downloadInfo.status != 192) {
            return;
        }

        if (uiCallbackRef != null && uiCallbackRef.get() != null) {
            if (downloadInfo.flag >= 0) {
                uiCallbackRef.get().onProgressChanged(downloadInfo.id, downloadInfo.currentBytes, downloadInfo.speed);
            }
        }
        if (downloadInfo.flag >= 0) {
            ActiveCounter.getInstance().showNotification(downloadInfo);
        }

        DownloadManager.getInstance().notifyChanged(downloadInfo);
    }


    public void resumeDownloadByUser(Long id) {
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.pausedByUser = false;

        if (workHandler != null) {
            // Pending pause and resume messages are dropped first, so a pause still waiting in the
            // queue is cancelled and only this resume runs.
            workHandler.removeMessages(MSG_DOWNLOAD_RESUME);
            workHandler.removeMessages(MSG_DOWNLOAD_PAUSE);
            workHandler.obtainMessage(MSG_DOWNLOAD_RESUME, id).sendToTarget();
        }
    }

    // 由系统自己触发的start，不判断网络可用
    public void resumeDownloadAuto(Long id) {
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        if (workHandler != null) {
            // Unlike the user path, pending messages stay queued and pausedByUser is left
            // unchanged.
            workHandler.obtainMessage(MSG_DOWNLOAD_RESUME, id).sendToTarget();
        }
    }

    /**
     * 用户重新下载，清空已下载的进度后从头开始
     */
    public void restartDownloadByUser(long id) {
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        // Same reset as resetAndRestart, but the user's earlier pause is also cleared.
        downloadInfo.pausedByUser = false;
        downloadInfo.currentBytes = 0;
        downloadInfo.totalBytes = 0;
        downloadInfo.dataPath = null;
        downloadInfo.control = 0;
        if (ActiveCounter.getInstance().runningCount.get() >= 3) {
            downloadInfo.status = 190;
        } else {
            downloadInfo.status = 192;
        }
        if (workHandler != null) {
            workHandler.obtainMessage(MSG_DOWNLOAD_RESTART, downloadInfo).sendToTarget();
        }
        notifyStatus(downloadInfo);
        downloadInfo.startThread();
    }

    /**
     * @param id 用户主动暂停下载任务
     *           正在运行的任务通过消息队列暂停，其余直接更新状态与数据库
     */
    public void pauseDownloadByUser(Long id) {
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.pausedByUser = true;
        workHandler.removeMessages(MSG_DOWNLOAD_RESUME);
        workHandler.removeMessages(MSG_DOWNLOAD_PAUSE);
        // A queued task (190) or one with no thread has no worker to stop, so status and database
        // are updated directly.
        if (downloadInfo.status == 190 || downloadInfo.thread == null) {
            // Control 1 is written to the database as well, so the user pause survives a restart,
            // unlike pauseDownloadAuto, which stores 0.
            downloadInfo.status = 193;
            downloadInfo.control = 1;
            downloadInfo.speed = 0;
            notifyStatus(downloadInfo);
            Downloads downloads = DownloadDbManager.getInstance().queryById(downloadInfo.id);
            if (downloads == null) {
                return;
            }
            downloads.status = 193;
            downloads.control = 1;
            DownloadDbManager.getInstance().updateDownload(downloads);
        } else {
            // A task with a live thread is stopped on the work thread by releaseSlot, which
            // cancels the thread and frees its slot.
            workHandler.obtainMessage(MSG_DOWNLOAD_PAUSE, id).sendToTarget();
        }
    }

    // 自动暂停下载任务，直接更新状态与数据库
    public void pauseDownloadAuto(Long id) {
        DownloadInfo downloadInfo = mDownloadsMap.get(id);
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.status = 193;
        downloadInfo.control = 1;
        downloadInfo.speed = 0;
        notifyStatus(downloadInfo);
        Downloads downloads = DownloadDbManager.getInstance().queryById(downloadInfo.id);
        if (downloads == null) {
            return;
        }
        downloads.status = 193;
        // Stored as not paused by the user (control 0), so the download resumes after a restart
        // when the network returns; the thread stops on the in-memory control 1.
        downloads.control = 0;
        // Listeners are told before the database row is written.
        DownloadManager.getInstance().notifyChanged(downloadInfo);
        DownloadDbManager.getInstance().updateDownload(downloads);
    }

    /**
     * Downloads with a negative flag get neither a UI callback nor a notification.
     */
    private void notifyStatus(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        if (uiCallbackRef != null && uiCallbackRef.get() != null) {
            if (downloadInfo.flag >= 0) {
                uiCallbackRef.get().onStatusChanged(downloadInfo.id, downloadInfo.status);
            }
        }
        if (downloadInfo.flag >= 0) {
            ActiveCounter.getInstance().showNotification(downloadInfo);
        }
    }

    public void remove(long... ids) {
        for (int i = 0; i < ids.length; i++) {
            long id = ids[i];
            DownloadInfo downloadInfo = mDownloadsMap.get(id);
            if (downloadInfo != null) {
                // Only a task with status 192 frees a slot and triggers startNext. Its status is
                // still 192 at that point, so startNext cannot pick the task being removed.
                if (downloadInfo.status == 192) {
                    if (downloadInfo.running) {
                        // Flag -11 downloads never hold a slot (DownloadInfo.startThread).
                        if (downloadInfo.flag != -11) {
                            ActiveCounter.getInstance().runningCount.decrementAndGet();
                        }
                        downloadInfo.running = false;
                    }
                    startNext();
                }
                // The status change is made on the object itself, so code still holding this
                // instance sees it changed.
                downloadInfo.status = 490;
                mDownloadsMap.remove(id);
                activeIds.remove(id);
            }
        }
        // All given ids are deleted from the database, including ids that were not in the map.
        DownloadDbManager.getInstance().deleteByIds(ids);
    }

    /**
     * Picks the first task in activeIds order whose status is 190. For example, with activeIds [5,
     * 8, 9] and 8 and 9 waiting, 8 is resumed. handleRestart checks the count again, so the task
     * may stay at 190.
     */
    public void startNext() {
        DownloadInfo downloadInfo = null;
        for (int i = 0; i < activeIds.size(); i++) {
            DownloadInfo curDownload = mDownloadsMap.get(activeIds.get(i));
            if (curDownload != null && curDownload.status == 190) {
                downloadInfo = curDownload;
                break;
            }
        }
        if (downloadInfo != null) {
            resumeDownloadByUser(downloadInfo.id);
        }
    }

    @Override
    public void onDestroy() {
        Log.v("DownloadManager", "Service onDestroy");
        if (workHandler != null) {
            // Pending messages are dropped before the thread quits, so no queued write runs after
            // shutdown starts.
            workHandler.removeCallbacksAndMessages(null);
        }
        if (workThread != null && workThread.isAlive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely lets messages that are already due finish, while quit discards them.
                workThread.quitSafely();
            } else {
                workThread.quit();
            }
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        stopForeground(true);
        uiCallbackRef = null;
        // Clearing the static map keeps stale tasks out of the next instance.
        mDownloadsMap.clear();
        super.onDestroy();
    }

    private void trimHistory() {
        List<Downloads> downloadsList = DownloadDbManager.getInstance().queryAll();
        // Only the excess is passed on: with 1005 rows, deleteByStatus receives 5.
        if (downloadsList.size() > 1000) {
            DownloadDbManager.getInstance().deleteByStatus(downloadsList.size() - 1000);
        }
        stopIfIdle();
    }

    /**
     * Synchronized on the service instance. JPEG downloads are skipped. A path that ends in ".apk"
     * after trimming and lowercasing, such as " /d/App.APK", triggers the install prompt, a
     * notification and an install report.
     */
    synchronized void handleFinished(DownloadInfo downloadInfo) {
        if (null == downloadInfo) return;
        if (isFinishedStatus(downloadInfo)) {//下载完成
            //图片下载完成不进行处理
            if ("image/jpeg".equals(downloadInfo.mimeType))
                return;
            if (!TextUtils.isEmpty(downloadInfo.dataPath)
                    && downloadInfo.dataPath.trim().toLowerCase().endsWith(".apk")) {
                StatisticsUtils.onEvent("apk弹窗下载完成");
                DownloadHelpers.install(this, downloadInfo.dataPath, downloadInfo.mimeType);
                ActiveCounter.getInstance().showNotification(downloadInfo);
                ApkInstallTracker.handleReport(downloadInfo.id, downloadInfo.description, null, downloadInfo.dataPath);
            }
        } else if (downloadInfo.status >= 200 && downloadInfo.status <= 400) {
            if (!TextUtils.isEmpty(downloadInfo.dataPath)
                    && downloadInfo.dataPath.trim().toLowerCase().endsWith(".apk")) {
                ActiveCounter.getInstance().showNotification(downloadInfo);
            }
        }
    }

    private boolean isFinishedStatus(DownloadInfo downloadInfo) {
        // A null task counts as unfinished, and both 200 and 400 are inside the range.
        return downloadInfo != null && downloadInfo.status >= 200 && downloadInfo.status <= 400;
    }

    private void stopIfIdle() {
        // The service stops only with no UI bound and an empty or null queryCompleted result.
        // Before stopping, a recorded completion event is posted again with message 2 and the
        // completed-tip preference is set.
        if (!uiBound) {
            List<Downloads> downloadsList = DownloadDbManager.getInstance().queryCompleted();
            if (downloadsList != null && downloadsList.size() != 0) {
                return;
            } else {
                if (uiEvent != null) {
                    uiEvent.setMessage(2);
                    PreferenceUtils.putBoolean("download_completed_tip", true);
                    BusProvider.getInstance().post(uiEvent);
                }
            }
            stopSelf();
        }
    }

    public class DownloadBinder extends Binder {
        /**
         * Every active entry with flag 0 or above is replayed to the new callback before it is
         * stored, so the UI starts with the current list.
         */
        public void attachUi(DownloadUiCallback callback) {
            uiBound = true;
            DownloadInfo downloadInfo;
            for (int i = 0; i < activeIds.size(); i++) {
                downloadInfo = mDownloadsMap.get(activeIds.get(i));
                if (callback != null && downloadInfo.flag >= 0) {
                    callback.onDownloadAdded(downloadInfo);
                }
            }
            uiCallbackRef = new WeakReference<>(callback);
        }

        public void detachUi() {
            // Clearing the flag first lets stopIfIdle end the service right away if nothing is
            // pending.
            uiBound = false;
            stopIfIdle();
        }
    }


    /**
     * Runs the service's deferred work in posting order on workThread.
     */
    private class WorkHandler extends Handler {
        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_PAUSE:
                    releaseSlot((Long) msg.obj);
                    break;
                case MSG_DOWNLOAD_REMOVE:
                    deleteFromDb((DownloadInfo) msg.obj);
                    break;
                case MSG_DOWNLOAD_RESUME:
                    handleRestart((Long) msg.obj);
                    break;
                case MSG_DOWNLOAD_RESTART:
                    syncToDb((DownloadInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }

        /**
         * Copies byte count, control and status from memory into the database row; a missing row
         * is skipped.
         */
        private void syncToDb(DownloadInfo downloadInfo) {
            if (downloadInfo == null) {
                return;
            }
            Downloads downloads = DownloadDbManager.getInstance().queryById(downloadInfo.id);
            if (downloads == null) {
                return;
            }
            downloads.current_bytes = downloadInfo.currentBytes;
            downloads.control = downloadInfo.control;
            downloads.status = downloadInfo.status;
            DownloadDbManager.getInstance().updateDownload(downloads);
        }

        private void deleteFromDb(DownloadInfo downloadInfo) {
            if (downloadInfo != null) {
                DownloadDbManager.getInstance().deleteById(downloadInfo.id);
            }
        }

        /**
         * The queue-or-run choice is made again when the message is handled, using the count at
         * that moment. startThread is then called whether the task ended up at 190 or 192.
         */
        private void handleRestart(long id) {
            DownloadInfo downloadInfo = mDownloadsMap.get(id);
            if (downloadInfo == null) {
                return;
            }
            Downloads downloads = DownloadDbManager.getInstance().queryById(downloadInfo.id);
            if (downloads == null) {
                return;
            }
            downloads.status = 192;
            downloads.control = 0;
            downloadInfo.control = 0;
            if (downloadInfo.flag == -11) {
                downloadInfo.status = 192;
                downloads.status = 192;
            } else {
                if (ActiveCounter.getInstance().runningCount.get() >= 3) {
                    downloadInfo.status = 190;
                    downloads.status = 190;
                } else {
                    downloadInfo.status = 192;
                    downloads.status = 192;
                }
            }
            downloadInfo.speed = 0;
            // The database is written before the UI is told and the thread starts.
            DownloadDbManager.getInstance().updateDownload(downloads);
            notifyStatus(downloadInfo);
            downloadInfo.startThread();
        }

        private void releaseSlot(long id) {
            DownloadInfo downloadInfo = mDownloadsMap.get(id);
            // Only a running, counted task with a thread is cancelled and frees its slot; a
            // missing map entry throws here.
            if (downloadInfo.status == 192
                    && downloadInfo.running && downloadInfo.thread != null) {
                // Flag -11 downloads never hold a slot (DownloadInfo.startThread).
                if (downloadInfo.flag != -11) {
                    ActiveCounter.getInstance().runningCount.decrementAndGet();
                }
                downloadInfo.running = false;
                downloadInfo.cancelThread();
            }
        }

    }

}
