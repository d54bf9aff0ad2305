/*
 * Connects download requests from a web page's script to the app's download manager and reports
 * state back through a Callback2 as JSON or script strings. handleAction parses a request into the
 * shared task field and branches on its status: it starts a download, opens the stored APK, or
 * opens a withdraw deeplink. buildTaskStatus answers a button-state query synchronously. After
 * startApkDownload or buildTaskStatus registers this bridge, onDownloadChanged forwards progress.
 * refreshStatus and onPackageInstalled depend on the task set by an earlier handleAction call.
 */
package com.valtatra.starunion.download;

import android.net.Uri;
import android.text.TextUtils;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.download.DownloadDbManager;
import com.valtatra.download.downloads.DownloadInfo;
import com.valtatra.download.downloads.DownloadManager;
import com.valtatra.download.downloads.DownloadService;
import com.valtatra.download.downloads.DownloadStatus;
import com.valtatra.download.downloads.Downloads;
import com.valtatra.starunion.download.model.TaskInfo;
import com.valtatra.starunion.taskcenter.TaskCenterManager;

import java.io.File;

/**
 * 下载js对接
 */
public class StarDownloadBridge implements DownloadManager.DownloadChangeListener{
    /**
     * Receives status strings and error messages; reportDownloadFailure, refreshStatus and
     * onDownloadChanged skip output when it is null.
     */
    private Callback2 listener;
    /**
     * Only the value "h5_draw" matters: it enables the statistics events and the withdraw deeplink
     * lookup.
     */
    private String source;
    /**
     * Appended to statistics event names when non-empty, giving per-source events such as
     * "h5_draw_click_" plus this id.
     */
    private String sourceId;
    /**
     * handleAction fills this only while it is empty, whereas buildTaskStatus overwrites it on
     * every call.
     */
    private String urlQuery;
    /**
     * The last request parsed by handleAction; buildTaskStatus uses its own local TaskInfo and
     * never changes this field.
     */
    private TaskInfo task;

    /**
     * onStatusChanged receives strings built by StarDownloadJson, and onError receives a localized
     * message.
     */
    public interface Callback2{
        void onStatusChanged(String json);
        void onError(String msg);
    }

    public StarDownloadBridge(Callback2 listener, String source, String sourceId) {
        this.listener = listener;
        this.source = source;
        this.sourceId = sourceId;
    }

    // 处理js事件
    public void handleAction(String json){
        // An unparseable request still overwrites task with null, so later refreshStatus and
        // onPackageInstalled calls return early.
        task = StarDownloadJson.parseDownloadModel(json);
        if (task == null) {
            return;
        }
        // -1 marks "no database record", which handleDownloadStart checks before deleting an old
        // download.
        int status = -1;
        Downloads info = null;
        String path = task.getPath();
        if (TextUtils.isEmpty(urlQuery)){
            urlQuery = extractQuery(task.getPath());
        }
        // Looked up by the task path, the same string startApkDownload uses as the download URI
        // and listener key.
        info = DownloadDbManager.getInstance().queryByUrl(path);
        if (info != null){
            status = info.status;
        }

        // Any other status value is ignored.
        if (task.getStatus() == 1){

            // 1、开启下载
            handleDownloadStart(status, info, json);

        } else if (task.getStatus() == 4){
            // 2、打开或重下apk
            handleExistingDownload(info);

        } else if (task.getStatus() == 5){
            // 3、已安装则打开提现deeplink，否则通知安装或重下apk
            handleTaskWithDownload(task, info);

        }
    }
    /**
     * 打开或重下apk
     */
    private void handleExistingDownload(Downloads info) {
        // With no record, the page gets an error message followed by a reset script with state 0
        // and progress 0.
        if (info == null){
            listener.onError(ResourceUtils.getString(R.string.tips_union_app_file_not_found));

            String script = StarDownloadJson.buildDownloadChangeScript(task.getName(), 0, 0, task.getUrl(), 1);

            listener.onStatusChanged(script);
        } else {
            // 打开或者重新下apk
            openOrRedownload(info._data, info._id);
        }

    }

    /**
     * 已安装则打开提现deeplink，否则通知安装或重下apk
     */
    private void handleTaskWithDownload(TaskInfo task, Downloads info) {
        if (task == null){
            return;
        }
        // The task URL is passed as the package name for the installation check.
        if (PackageUtils2.isAppInstalled(AppContext.getContext(), task.getUrl())) {
            openWithdrawDeeplink();
        } else {
            if (info == null){
                // With the app not installed and no record, the page gets the failure message and
                // the reset script.
                reportDownloadFailure(task);
            } else {
                if (DownloadStatus.isSuccessCode(info.status)){
                    // 存在下载包重新通知安装
                    String script = StarDownloadJson.buildDownloadChangeScript(task.getName(), 9, 100, task.getUrl(), 1);

                    listener.onStatusChanged(script);
                } else {
                    // 通知失败并删除下载记录
                    reportDownloadFailure(task);

                    // Deleting both the file and the row means the next start request begins with
                    // no leftover record.
                    removeDownload(info._id, info._data);
                }
            }
        }
    }

    /**
     * 开始下载
     */
    private void handleDownloadStart(int status, Downloads info, String json) {
        // Any existing record, finished or not, is deleted first, so each start request enqueues a
        // fresh download.
        if (status != -1 && info != null){
            removeDownload(info._id, info._data);
        }

        // 开始下载
        if (NetworkUtils2.isWifi()) {

            startApkDownload(json);

        } else {

            reportDownloadFailure(task);

        }

        reportClickStat();
    }

    /**
     * 开始apk下载
     */
    private void startApkDownload(String json) {
        if (task == null || TextUtils.isEmpty(json)){
            return;
        }
        // Registering under the task path routes this URL's change events to onDownloadChanged on
        // this bridge.
        DownloadManager.getInstance().registerListener(task.getPath(), this);

        DownloadManager.Request2 request = new DownloadManager.Request2(Uri.parse(task.getPath()));
        // The full request JSON is stored as the description so onDownloadChanged can rebuild the
        // TaskInfo on failure.
        request.setTitle((CharSequence) (task.getUrl() + ".apk"));
        request.setDescription(json);
        request.setFlag(-11);
        DownloadManager.getInstance().enqueue(request);
    }

    /**
     * 下载失败回调处理
     */
    private void reportDownloadFailure(TaskInfo task) {
        // With a null task only the error message is sent, without a reset script.
        if (listener != null){
            listener.onError(ResourceUtils.getString(R.string.tips_union_app_download_fail));
            // 上报失败状态给js
            if (task != null){
                String script = StarDownloadJson.buildDownloadChangeScript(task.getName(), 0, 0, task.getUrl(), 1);
                listener.onStatusChanged(script);
            }
        }
    }

    /**
     * 打开或者重新下载
     */
    private void openOrRedownload(String path, long downloadId) {
        // An empty path does nothing, so no record is deleted.
        if (!TextUtils.isEmpty(path)){
            // When the file is missing or canOpen rejects it, the record and file are removed so a
            // later start downloads again.
            if (fileExists(path) && PackageUtils2.canOpen(AppContext.getContext(),path)) {

                PackageUtils2.openFile(AppContext.getContext(), path, "application/vnd.android.package-archive");

            } else {
                // 文件不可用,删除下载记录
                removeDownload(downloadId, path);
            }
        }
    }

    /**
     * 提现deeplink处理
     */
    private void openWithdrawDeeplink() {
        String url = "";
        // Only source "h5_draw" with task list data yields a deeplink; any other case, or an empty
        // deeplink, shows the error toast.
        if (TextUtils.equals(source, "h5_draw") &&
                TaskCenterManager.getInstance().getTaskListData() != null){
            url = TaskCenterManager.getInstance().getTaskListData().withdrawDeeplink;
        }
        if (!TextUtils.isEmpty(url)){
            PackageUtils2.openUrl(url, AppContext.getContext());
        } else {
            showStartError();
        }
    }

    /**
     * 展示错误toast
     */
    private void showStartError() {
        CustomToast.showShortText(AppContext.getContext(), ResourceUtils.getString(R.string.star_task_center_start_error));
    }

    // js方法，用于返回【下载，安装，打开】状态
    public String buildTaskStatus(String json) {
        // Parsed with the button model parser into a local variable, so the shared task field
        // stays as it was.
        TaskInfo task = StarDownloadJson.parseBtnDownloadModel(json);
        if (task == null){
            return "";
        }

        urlQuery = extractQuery(task.getPath());
        // An installed app returns state 10 at progress 100 without touching the download
        // database.
        if (PackageUtils2.isAppInstalled(AppContext.getContext(), task.getUrl())) {
            return StarDownloadJson.buildBtnStateJson(task, 10, 1, 100);
        }

        Downloads info = null;
        int state = 0, progress = 0;
        info = DownloadDbManager.getInstance().queryByUrl(task.getPath());
        if (info != null){
            // 下载任务未在运行等脏数据问题
            if (info.status == 192 &&
                    (DownloadService.mDownloadsMap == null || !DownloadService.mDownloadsMap.containsKey(info._id) ||
                            DownloadService.mDownloadsMap.get(info._id) == null || !DownloadService.mDownloadsMap.get(info._id).isRunning())) {


                // A status-192 record with no running entry in DownloadService.mDownloadsMap is
                // removed, and a change script with state 0 is returned instead of button-state
                // JSON.
                removeDownload(info._id, info._data);


                return StarDownloadJson.buildDownloadChangeScript(task.getName(), 0, 0, task.getUrl(), 1);
            }
            // 下载状态
            state = StarDownloadJson.computeDownloadState(info._id, info.status, task.getUrl());
            // 下载进度
            progress = StarDownloadJson.computeProgress(info.current_bytes,info.total_bytes);

            // 文件已被删除,重新下载
            if (DownloadStatus.isSuccessCode(info.status) && !fileExists(info._data)){

                // A finished download whose file is gone is removed and shown as state 0, progress
                // 0, so the button offers a fresh download.
                removeDownload(info._id, info._data);

                state = 0;
                progress = 0;
            }

            // Only state 2 registers this bridge, keyed by the record's stored uri, so progress
            // reaches the page through onDownloadChanged.
            if (state != 9 && state == 2) {
                // 正在下载，注册监听进度
                DownloadManager.getInstance().registerListener(info.uri, this);
            }
        }
        // With no record, state and progress are still 0 here.
        return StarDownloadJson.buildBtnStateJson(task, state, 1, progress);
    }

    /**
     * A null or empty path counts as missing.
     */
    private boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)){
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * The file is deleted if present, then the row is deleted by id in every case, even when the
     * path is empty.
     */
    private void removeDownload(long id, String path) {
        if (!TextUtils.isEmpty(path)){
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
        }
        DownloadDbManager.getInstance().deleteById(id);
    }

    // 取url中?之后的query部分
    public String extractQuery(String query){
        // Splits on '?' and keeps the last piece. "a/b.apk?x=1&y=2" gives "x=1&y=2", and "a?b?c"
        // gives "c". A path with no '?', or with only a trailing '?', gives "".
        if (TextUtils.isEmpty(query)){
            return "";
        }
        String[] arrays = query.split("[?]");
        if (arrays != null && arrays.length > 1){
            return arrays[arrays.length - 1];
        }
        return "";
    }

    // 刷新下载状态并通知前端
    public void refreshStatus() {
        // Needs a task from an earlier handleAction, a non-empty task URL and a listener.
        if (task == null || TextUtils.isEmpty(task.getUrl()) || listener == null) {
            return;
        }
        if (PackageUtils2.isAppInstalled(AppContext.getContext(), task.getUrl())) {

            String script1 = StarDownloadJson.buildDownloadChangeScript(task.getName(), 10, 100, task.getUrl(), 1);

            listener.onStatusChanged(script1);
        } else {
            // 下载状态
            Downloads info = DownloadDbManager.getInstance().queryByUrl(task.getPath());
            // A record with any status other than 200 or a stale 192 sends nothing from here.
            if (info != null) {

                // Status 200 with the file present reports state 9 at 100; if the file is gone,
                // the record is dropped and state 0 is reported.
                if (info.status == 200 ) {
                    if (fileExists(info._data)){
                        // 下载完成，通知安装
                        String script2 = StarDownloadJson.buildDownloadChangeScript(task.getName(), 9, 100, task.getUrl(), 1);

                        listener.onStatusChanged(script2);
                    } else {
                        removeDownload(info._id, info._data);
                        String script2 = StarDownloadJson.buildDownloadChangeScript(task.getName(), 0, 0, task.getUrl(), 1);

                        listener.onStatusChanged(script2);
                    }
                } else if (info.status == 192 &&
                        (DownloadService.mDownloadsMap == null || !DownloadService.mDownloadsMap.containsKey(info._id) ||
                        DownloadService.mDownloadsMap.get(info._id) == null || !DownloadService.mDownloadsMap.get(info._id).isRunning())) {
                    // 下载任务未在运行,删除本次下载
                    removeDownload(info._id, info._data);

                    String script2 = StarDownloadJson.buildDownloadChangeScript(task.getName(), 0, 0, task.getUrl(), 1);

                    listener.onStatusChanged(script2);

                    return;
                }
            } else {
                // With no record at all, the page is reset to state 0.
                String script2 = StarDownloadJson.buildDownloadChangeScript(task.getName(), 0, 0, task.getUrl(), 1);
                listener.onStatusChanged(script2);
            }
        }
    }


    @Override
    public void onDownloadChanged(DownloadInfo info) {
        if (info == null){
            return;
        }
        // The download statistic is sent only if the file still exists afterwards, since
        // openOrRedownload deletes files it cannot open; this branch then falls through to send
        // the state JSON.
        if (info.status == 200) {
            openOrRedownload(info.dataPath, info.id);

            if (fileExists(info.dataPath)) {
               reportDownloadStat();
            }
        } else if (info.status == 193 ||
                info.status == 496 ||
                info.status == 400 ||
                info.status == 491 ||
                info.status == 495) {

            // These statuses are treated as failures: the file and row are removed, and the
            // failure script is built from the description JSON stored by startApkDownload.
            removeDownload(info.id, info.dataPath);

            reportDownloadFailure(StarDownloadJson.parseDownloadModel(info.description));

            return;
        } else if (info.status == 192 && (
                DownloadService.mDownloadsMap == null ||
                !DownloadService.mDownloadsMap.containsKey(info.id) ||
                DownloadService.mDownloadsMap.get(info.id) == null ||
                !DownloadService.mDownloadsMap.get(info.id).isRunning())) {

            // A 192 event with no running entry in mDownloadsMap is handled as a failure too; both
            // failure branches return before the state JSON below.
            removeDownload(info.id, info.dataPath);

            reportDownloadFailure(StarDownloadJson.parseDownloadModel(info.description));

            return;
        }
        // Every other status, including 200 after the open attempt, is forwarded as JSON built
        // from the DownloadInfo.
        String event = StarDownloadJson.buildDownloadStateJson(info);
        if (listener != null){
            listener.onStatusChanged(event);
        }
    }

    /**
     * Sends a general event and then a per-source event when sourceId is set, only for source
     * "h5_draw"; the click and install reports follow the same pattern.
     */
    private void reportDownloadStat(){
        if (TextUtils.equals(source, "h5_draw")){
            StatisticsUtils.onEvent(new String[]{"h5_draw_download"});
            if (!TextUtils.isEmpty(sourceId)){
                StatisticsUtils.onEvent(new String[]{"h5_draw_download_" + sourceId});
            }
        }
    }

    private void reportClickStat() {
        if (TextUtils.equals(source, "h5_draw")){
            StatisticsUtils.onEvent(new String[]{"h5_draw_click"});
            if (!TextUtils.isEmpty(sourceId)){
                StatisticsUtils.onEvent(new String[]{"h5_draw_click_" + sourceId});
            }
        }
    }
    private void reportInstallStat(){
        if (TextUtils.equals(source, "h5_draw")){
            StatisticsUtils.onEvent(new String[]{"h5_draw_install"});
            if (!TextUtils.isEmpty(sourceId)){
                StatisticsUtils.onEvent(new String[]{"h5_draw_install_" + sourceId});
            }
        }
    }

    // 应用安装后，通知前端
    public void onPackageInstalled(String packageName) {
        // Ignores packages that do not match the current task's URL, which serves as its package
        // name.
        if (task != null && TextUtils.equals(packageName, task.getUrl())) {

            String script = StarDownloadJson.buildDownloadChangeScript(task.getName(),10, 100, task.getUrl(), 1);

            if (listener != null){
                listener.onStatusChanged(script);
            }

            // Once the app is installed, the downloaded APK and its database row are deleted.
            Downloads info = DownloadDbManager.getInstance().queryByUrl(task.getPath());
            if (info != null){

                // 删除下载表记录
                removeDownload(info._id, info._data);
            }

            reportInstallStat();
        }
    }


}
