/*
 * Runs one HTTP download on a background thread and writes the response body into a local file,
 * resuming from a partial file with Range and If-Match headers when it can. Each pass of
 * doDownload builds a fresh client and call. Setup checks any existing file before the request
 * headers are added, and the call runs before the destination is opened and the data is streamed
 * in 4096-byte chunks. All progress lives in the shared DownloadInfo task, whose control and
 * status fields pause() and cancel() change from other threads. Failures travel as StopRequest
 * status codes into finalStatus, which is then saved to DownloadDbManager and sent to
 * DownloadService as an intent.
 */
package com.valtatra.download.downloads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUtils;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;

import com.lzy.okgo.request.base.Request;
import com.okhttp.manager.utils.UserAgentUtils;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.NumberUtils;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.UrlUtils2;
import com.valtatra.download.DownloadDbManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SyncFailedException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * This class performs the actual download from a remote URI to a local file.
 * In okhttp，一个Call对应一个请求
 */
public class DownloadThread extends Thread {
    /**
     * Shared with callers of pause() and cancel(); its snapshot, writer and counters hold all
     * state of the transfer.
     */
    private final DownloadInfo task;

    /**
     * Attempts per request allowed by the interceptor in createHttpClient; 3 means two
     * IOExceptions are swallowed and the third is rethrown.
     */
    public int maxRetries = 3;
    /**
     * Set by doDownload and read by dispatchFinalStatus to choose which notification goes to
     * DownloadService.
     */
    private int finalStatus;
    /**
     * Used to resume if new network error occurs
     */
    private boolean needsRestart = true;
    private Context context;

    /**
     * Only stores its arguments; no network or file work happens until the thread is started.
     */
    public DownloadThread(Context context, DownloadInfo task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // A fresh TaskWriter must exist before doDownload runs, because finishFile,
        // cleanupOnFailure and dispatchFinalStatus all dereference task.writer, even on failure.
        task.writer = new DownloadInfo.TaskWriter(task);

        // Preset to the same status that the catch-all Throwable branch of doDownload uses.
        finalStatus = 491;
        // 实际执行下载逻辑的地方
        doDownload();
    }

    /**
     * Turns every outcome into one finalStatus, then always runs the finally block: pause
     * override, size check, file cleanup, counter release and reporting.
     */
    private void doDownload() {
        try {
            Log.v("DownloadManager", "initiating download for " + task.uri);
            // Only a StopRequest raised while needsRestart is true, which readData sets after an
            // IOException that followed some received bytes, causes another pass; prepareResume
            // then continues from the partial file.
            while (needsRestart) {
                needsRestart = false;
                try {

                    // Stops the previous pass's call, so its stream ends before task.call is
                    // replaced and the interceptor only checks the new call.
                    if (task.call != null && !task.call.isCanceled()) {
                        task.call.cancel();
                    }

                    // Each pass gets its own client, with an in-memory cookie store, the retry
                    // interceptor and a 180000 ms (three minute) connect timeout.
                    Request request = OkGo.get(task.uri).client(createHttpClient(180000L));

                    // Sets the app-wide agent; addRequestHeaders later overrides it when the task
                    // stores its own.
                    request.removeHeader("User-Agent").headers("User-Agent", UserAgentUtils.buildUserAgent(AppContext.getContext(), PackageUtils2.getVersionName(AppContext.getContext()), PackageUtils2.getChannel(AppContext.getContext()), PackageUtils2.getVersionCode(AppContext.getContext())));
                    // A new Snapshot resets every per-pass counter; prepareResume refills the byte
                    // count and ETag from the file on disk.
                    task.snapshot = new DownloadInfo.Snapshot();
                    task.call = createCall(request);
                    executeCall(task.call);
                } catch (StopRequest error) {
                    if (!needsRestart) {
                        throw error;
                    }
                }
            }
            // Reached only after a pass ends without StopRequest, which includes an early return
            // when the call was already canceled or paused.
            finishFile();

            // control 1: paused by owner
            if (task.control == 1){
                finalStatus = 193;
            }else {
                finalStatus = 200;
            }
        } catch (StopRequest error) {
            Log.w("DownloadManager", "Aborting request for download " + task.id + ": " + error.getMessage());
            finalStatus = error.mFinalStatus;
        } catch (Throwable ex) {
            Log.w("DownloadManager", "Exception for id " + task.id + ": " + ex);
            finalStatus = 491;
        } finally {
            // Pause wins over every other outcome; for example a 495 from a failed read after
            // pause() becomes 193.
            if (task.control == 1) {
                finalStatus = 193;
            }

            if (task.call != null && !task.call.isCanceled()) {
                task.call.cancel();
            }


            // a "successful" download whose size does not match the expected size counts as a file error
            if (finalStatus == 200 && task.totalBytes > 0
                    && task.currentBytes != task.totalBytes) {
                finalStatus = 492;
            }


            // Always closes the output stream; the partial file is deleted only for statuses that
            // DownloadStatus.isClientErrorCode accepts.
            cleanupOnFailure(finalStatus);

            // running is cleared once here, so the shared runningCount is decremented at most once
            // per run.
            if (task.running) {
                task.running = false;
                // Flag -11 downloads were never counted (DownloadInfo.startThread).
                if (task.flag != -11) {
                    ActiveCounter.getInstance().runningCount.decrementAndGet();
                }
            }

            // Also dispatches finalStatus to the database and DownloadService before the media
            // scan broadcast.
            notifyMediaScanner();
        }
    }

    /**
     * Builds the per-pass client; timeouts other than connect stay at the builder's defaults.
     */
    private OkHttpClient createHttpClient(long timeoutMills) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        // retries the request on IO errors up to maxRetries times; throws an IOException if the call was canceled
        builder.addInterceptor(new Interceptor() {
            // Lives as long as this client, which is built anew for each pass of doDownload, so
            // every pass starts from zero.
            int retryCount = 0;

            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                okhttp3.Request request = chain.request();

                // With maxRetries 3: attempt 1 fails, attempt 2 fails, attempt 3 fails and its
                // IOException is thrown. A canceled call exits the loop and fails with "Canceled",
                // which executeRequest maps to a status.
                while (retryCount < maxRetries) {
                    try {
                        // Checks task.call, which doDownload assigns before executeCall runs, so
                        // it is the call now executing.
                        if(!task.call.isCanceled()) {
                            return chain.proceed(request);
                        } else {
                            retryCount = 0;
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        retryCount++;
                        if(retryCount >= maxRetries){
                            throw e;
                        }
                    }
                }
                throw new IOException("Canceled");
            }
        });

        if (timeoutMills > 0) {
            builder.connectTimeout(timeoutMills, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    //创建请求
    private Call createCall(Request request) throws StopRequest {
        if (request == null) {
            throw new StopRequest(400, "下载请求为空");
        }
        //验证本地文件的合法性 setup destination, decide how to write
        prepareResume();
        //添加请求头
        addRequestHeaders(request);
        return request.getRawCall();
    }

    // 请求数据
    private void executeCall(Call call) throws StopRequest {
        if (call == null) {
            return;
        }

        // A pause before the request is sent cancels the call and returns without error;
        // doDownload then turns the outcome into 193.
        if (task.control == 1) {
            call.cancel();
        } else {
            if (call.isCanceled()) {
                return;
            }

            // Network failures come back as StopRequest from executeRequest, so no response needs
            // closing then.
            Response response = executeRequest(call);

            InputStream entityStream = null;

            try {
                Log.v("DownloadManager", "received response for " + task.uri);

                // 检查响应并打开目标文件
                openDestination(response);

                entityStream = response.body().byteStream();
                // One buffer is reused for every read of this response.
                byte data[] = new byte[4096];

                transferData(data, entityStream);
            } finally {
                // Closes the response even when transfer throws; the file stream is left open here
                // and closed by cleanupOnFailure.
                if (response != null) {
                    if (response.body() != null) { // 关闭ResponseBody
                        response.body().close();
                    }
                    response.close();
                }
            }
        }
    }

    /**
     * Loops until end of stream. Pause is checked before each read and after each write, and
     * cancel is checked through checkPauseOrCancel after each chunk.
     */
    private void transferData(byte[] buf, InputStream entityStream) throws StopRequest {
        for (; ; ) {
            if (task.control == 1) {
                throw new StopRequest(193, "暂停下载");
            }

            // This timestamp serves as "now" in updateProgress and as lastMod at end of stream.
            task.snapshot.lastTime = System.currentTimeMillis();
            int bytesRead = readData(buf, entityStream);

            if (bytesRead == -1) {
                // success, end of stream already reached
                handleEndOfStream();
                return;
            }

            // Totals the bytes read in this pass; readData only asks for a restart when it is
            // above zero.
            task.snapshot.speed += bytesRead;
            task.writer.mimeSet = true;
            writeToFile(buf, bytesRead);
            // snapshot.id is the byte count in the file, starting from the resumed length that
            // prepareResume set.
            task.snapshot.id += bytesRead;
            updateProgress();
            checkPauseOrCancel();
        }
    }

    // clean up the files just after downloading.
    private void finishFile() throws StopRequest {
        FileUtils.setPermissions(task.writer.dataPath, 0644, -1, -1);

        syncFileToDisk();
    }


    /**
     * 删除文件
     */
    private void cleanupOnFailure(int finalStatus) {
        closeOutputStream();
        if (task.writer.dataPath != null) {
            if (DownloadStatus.isClientErrorCode(finalStatus)) {
                new File(task.writer.dataPath).delete();
                task.writer.dataPath = null;
            }
        }
    }

    // 同步到磁盘
    private void syncFileToDisk() {
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(task.writer.dataPath, true);
            file.getFD().sync();
        } catch (FileNotFoundException ex) {
            Log.w("DownloadManager", "file " + task.writer.dataPath + " not found: " + ex);
        } catch (SyncFailedException ex) {
            Log.w("DownloadManager", "file " + task.writer.dataPath + " sync failed: " + ex);
        } catch (IOException ex) {
            Log.w("DownloadManager", "IOException trying to sync " + task.writer.dataPath + ": " + ex);
        } catch (RuntimeException ex) {
            Log.w("DownloadManager", "exception while syncing file: ", ex);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ex) {
                    Log.w("DownloadManager", "IOException while closing synced file: ", ex);
                } catch (RuntimeException ex) {
                    Log.w("DownloadManager", "exception while closing file: ", ex);
                }
            }
        }
    }

    /**
     * Nulling output makes the next writeToFile reopen the file in append mode.
     */
    private void closeOutputStream() {
        try {
            if (task.writer.output != null) {
                task.writer.output.close();
                task.writer.output = null;
            }
        } catch (IOException ex) {
            Log.v("DownloadManager", "exception when closing the file after download : " + ex);
        }
    }

    /**
     * control is read while holding the task lock; status 490 comes from cancel(). Each stop
     * carries the task's own status into finalStatus.
     */
    private void checkPauseOrCancel() throws StopRequest {
        synchronized (task) {
            if (task.control == 1) {
                throw new StopRequest(193, "download paused by owner");
            }
        }
        if (task.status == 490) {
            LogUtils2.i("DownloadManager","STATUS_CANCELED : id:" + task.id+"  title : "+task.title);
            throw new StopRequest(490, "download canceled");
        }else if (task.status == 190){
            throw new StopRequest(190, "download canceled");
        }
    }

    /**
     * Updates currentBytes on every chunk, but writes to the database only when enough bytes and
     * time have passed. snapshot.totalSize holds the byte count and snapshot.downloaded the time
     * of the last report.
     */
    private void updateProgress(){
        task.currentBytes = task.snapshot.id;
        long now = task.snapshot.lastTime;
        long currentBytesDiff = task.snapshot.id - task.snapshot.totalSize;
        long timeDiff = now - task.snapshot.downloaded;
        // report progress only after more than 4096 bytes and 1500 ms since the last report
        if (currentBytesDiff > 4096L && timeDiff > 1500L) {
            task.speed = (task.snapshot.id - task.snapshot.totalSize) * 1000 / (task.snapshot.lastTime - task.snapshot.downloaded);

            // Bytes per second: from 1000 bytes at 10000 ms to 8192 bytes at 12000 ms gives 7192 *
            // 1000 / 2000 = 3596.
            task.speed = (currentBytesDiff) * 1000 / timeDiff;
            // These become the baseline for the next report.
            task.snapshot.downloaded = now;
            task.snapshot.totalSize = task.snapshot.id;
            notifyProgress();
        }
    }

    /**
     * Writes bytes and time into the stored record and sends DownloadService action 0 with the
     * task id; it does nothing when the record is gone.
     */
    private void notifyProgress() {
        Downloads item = DownloadDbManager.getInstance().queryById(task.id);
        if(item == null){
            return ; // 如果数据已经被删除，不服务
        }
        item.current_bytes = task.snapshot.id;
        item.lastmod = task.snapshot.lastTime;

        DownloadDbManager.getInstance().updateDownload(item);

        Intent intent = new Intent(AppContext.getContext(),DownloadService.class);
        intent.putExtra("action",0);
        intent.putExtra("id",task.id);

        try {
            // Service start failures are only printed, so reporting can never abort the transfer.
            AppContext.getContext().startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the file lazily in append mode, so after closeOutputStream the next chunk is added at
     * the end rather than overwriting.
     */
    private void writeToFile(byte[] buf, int bytesRead) throws StopRequest {
        try {
            if (task.writer.output == null) {
                task.writer.output = new FileOutputStream(task.writer.dataPath, true);
            }
            task.writer.output.write(buf, 0, bytesRead);
            // destination 0: the stream is closed after every write
            if (task.destination == 0) {
                closeOutputStream();
            }
        } catch (IOException ex) {
            // Maps the IOException to a status: 499 when external storage is not ready, 492 when
            // no storage root is found, 498 when free space is below this chunk (for example 4096
            // bytes read with 1000 free), and 492 otherwise.
            if (!DownloadHelpers.isExternalStorageReady()) {
                throw new StopRequest(499,
                        "external media not mounted while writing destination file");
            }

            File file = DownloadHelpers.getStorageRoot(task.writer.dataPath);

            if (file == null) {
                throw new StopRequest(492, "while writing destination file: " + ex.toString(),
                        ex);
            }

            if (DownloadHelpers.getAvailableSpace(file) < bytesRead) {
                throw new StopRequest(498, "insufficient space while writing destination file",
                        ex);
            }
            throw new StopRequest(492, "while writing destination file: " + ex.toString(), ex);
        }
    }

    /**
     * Saves the final byte count first, so the record is updated even when the length check fails.
     */
    private void handleEndOfStream() throws StopRequest {
        task.lastMod = task.snapshot.lastTime;
        task.currentBytes = task.snapshot.id;
        notifyProgress();

        // snapshot.uriText holds the Content-Length text; with no header, as in chunked responses,
        // no check is done. For example "5000" against 4200 bytes received counts as a mismatch.
        boolean lengthMismatched = (!TextUtils.isEmpty(task.snapshot.uriText))
                && (task.snapshot.id != Long.parseLong(task.snapshot.uriText));
        if (lengthMismatched) {
            if (cannotResume()) {
                throw new StopRequest(489, "mismatched content length");
            } else {
                throw new StopRequest(getRetryStatus(), "closed socket before end of file");
            }
        }
    }

    /**
     * True when bytes exist but there is neither task.loaded nor an ETag, so a Range request could
     * not be validated; for example id 100, loaded false and no ETag.
     */
    private boolean cannotResume() {
        return task.snapshot.id > 0 && !task.loaded && task.snapshot.path == null;
    }

    /**
     * Returns the count from InputStream.read, which is -1 at end of stream. On an IOException it
     * reports progress, lets pause or cancel take precedence, then throws a resume or retry
     * status.
     */
    private int readData(byte[] data, InputStream entityStream) throws StopRequest {

        if (task.control == 1) {
            throw new StopRequest(193, "暂停下载");
        }

        if (entityStream == null) {
            throw new StopRequest(495, "下载返回为空");
        }

        try {

            if (task.snapshot.lastTime <= 0) {
                task.snapshot.lastTime = System.currentTimeMillis();
            }

            return entityStream.read(data);
        } catch (IOException ex) {
            onTransferError();

            task.currentBytes = task.snapshot.id;
            notifyProgress();
            checkPauseOrCancel();

            // Marks the pass for restart only when this pass received data; a read that fails
            // before any byte arrives ends the download with the thrown status.
            if (task.snapshot.speed > 0) {
                needsRestart = true;
            }

            if (cannotResume()) {
                String message = "while reading response: " + ex.toString()
                        + ", can't resume interrupted download with no ETag";
                throw new StopRequest(489, message, ex);
            } else {
                throw new StopRequest(getRetryStatus(), "while reading response: " + ex.toString(), ex);
            }
        }
    }

    /**
     * Any response outside the 2xx range fails with 495. When prepareResume already opened the
     * existing file (snapshot.complete), headers are not re-parsed and the path and stream are
     * kept.
     */
    private void openDestination(Response response) throws StopRequest {

        if (response == null || !response.isSuccessful()) {
            throw new StopRequest(495, "返回为空");
        }

        if (task.snapshot.complete) {
            return;
        }

        parseResponseHeaders(response);
        try {
            String fileUrl = response.request().url().toString();
            // An unknown length is passed as 0 to the path resolver.
            long contentLength = 0L;
            if(!TextUtils.isEmpty(task.snapshot.uriText)) {
                contentLength = Long.parseLong(task.snapshot.uriText);
            }

            task.writer.dataPath = DownloadHelpers.resolveSaveFilePath(context, fileUrl ,
                    task.writer.mimeType,contentLength,task.title,task.id);
            Log.d("DownloadManager","mFilename:"+task.writer.dataPath);
        } catch (DownloadHelpers.GenerateSaveFileError exc) {
            throw new StopRequest(exc.errorCode, exc.errorMessage);
        }

        try {
            if (task.writer.output == null) {
                // Opening without the append flag truncates any file already at the resolved path.
                task.writer.output = new FileOutputStream(task.writer.dataPath);
            }
        } catch (FileNotFoundException exc) {
            throw new StopRequest(492, "while opening destination file: " + exc.toString(), exc);
        }

        Log.v("DownloadManager", "writing " + task.uri + " to " + task.writer.dataPath);

        updateDownloadRecord();
    }

    // 保存下载文件路径到数据库中
    private void updateDownloadRecord(){
        Downloads item = DownloadDbManager.getInstance().queryById(task.id);

        if(item != null) {

            item._data = task.writer.dataPath;

            item.title = task.writer.title;

            // With no title, the file name after the last separator is used, for example "a.apk"
            // from ".../Download/a.apk"; a title without a dot gets the extension for the MIME
            // type.
            if (TextUtils.isEmpty(item.title)) {
                if(!TextUtils.isEmpty(item._data)){
                    item.title = item._data.substring(item._data.lastIndexOf(File.separator) + 1);
                }
            }else{
                if(!item.title.contains(".")) {
                    item.title = item.title + UrlUtils2.getExtension(task.writer.mimeType);
                }
            }

            if (task.snapshot.path != null) {
                item.etag = task.snapshot.path;
            }

            if (task.writer.mimeType != null) {
                item.mimetype = task.writer.mimeType;
            }

            item.total_bytes = NumberUtils.parseLong(task.snapshot.uriText);

            DownloadDbManager.getInstance().updateDownload(item);
        }

        task.totalBytes = NumberUtils.parseLong(task.snapshot.uriText);
    }

    /**
     * Stores Content-Disposition in snapshot.cookies, Content-Location in snapshot.referer, ETag
     * in snapshot.path and Content-Length in snapshot.uriText. The MIME type is taken from
     * Content-Type only when none is known.
     */
    private void parseResponseHeaders(Response response) throws StopRequest {

        if (response == null) {
            throw new StopRequest(495, "返回结果为空");
        }

        final String headerContentDisposition = response.header("Content-Disposition");
        if (headerContentDisposition != null) {
            task.snapshot.cookies = headerContentDisposition;
        }

        final String headerContentLocation = response.header("Content-Location");
        if (headerContentLocation != null) {
            task.snapshot.referer = headerContentLocation;
        }

        if (task.writer.mimeType == null) {
            final String headerContentType = response.header("Content-Type");
            if (headerContentType != null) {
                task.writer.mimeType = task.writer.normalizeMime(headerContentType);
            }
        }

        if(task.writer != null && task.writer.uri != null) {
            Log.d("DownloadManager", "mRequestUri:" + task.writer.uri);
        }

        final String headerETag = response.header("ETag");
        if (headerETag != null) {
            task.snapshot.path = headerETag;
        }

        String headerTransferEncoding = null;
        String newHeaderTransferEncoding = response.header("Transfer-Encoding");
        if (!TextUtils.isEmpty(newHeaderTransferEncoding)) {
            headerTransferEncoding = newHeaderTransferEncoding;
        }
        // Content-Length is ignored whenever any Transfer-Encoding header is present.
        if (TextUtils.isEmpty(headerTransferEncoding)) {
            final String headerContentLength = response.header("Content-Length");
            if (headerContentLength != null) {
                task.snapshot.uriText = headerContentLength;
                // Non-numeric text makes Long.parseLong throw NumberFormatException, which
                // doDownload's Throwable catch turns into 491.
                task.totalBytes = Long.parseLong(task.snapshot.uriText);
            }
        } else {
            Log.v("DownloadManager", "ignoring content-length because of xfer-encoding");
        }

        {
            Log.d("DownloadManager", "Content-Disposition: " +
                    task.snapshot.cookies);
            Log.d("DownloadManager", "Content-Length: " + task.snapshot.uriText);
            Log.d("DownloadManager", "Content-Location: " + task.snapshot.referer);
            Log.d("DownloadManager", "Content-Type: " + task.writer.mimeType);
            Log.d("DownloadManager", "ETag: " + task.snapshot.path);
            Log.d("DownloadManager", "Transfer-Encoding: " + headerTransferEncoding);
        }

        // No Content-Length with "chunked" proceeds. No Content-Length with no Transfer-Encoding,
        // or with another encoding such as "gzip", counts as having no size and fails with 495
        // unless task.loaded is set.
        boolean noSizeInfo = TextUtils.isEmpty(task.snapshot.uriText) &&
                (TextUtils.isEmpty(headerTransferEncoding) || !"chunked".equalsIgnoreCase(headerTransferEncoding));
        if (!task.loaded && noSizeInfo) {
            throw new StopRequest(495, "can't know size of download, giving up");
        }
    }

    //执行请求,返回Response
    private Response executeRequest(Call call) throws StopRequest {
        if (call == null) {
            throw new StopRequest(495, "请求call为空");
        }

        try {
            return call.execute();
        } catch (IllegalArgumentException ex) {
            throw new StopRequest(495, "while trying to execute request: " + ex.toString(), ex);
        } catch (IOException ex) {
            onTransferError();
            checkPauseOrCancel();
            throw new StopRequest(getRetryStatus(), "while trying to execute request: " + ex.toString(), ex);
        }
    }

    /**
     * Returns 195 when DownloadHelpers reports no network and 495 otherwise; doDownload itself
     * does not restart on either.
     */
    private int getRetryStatus() {

        if (!DownloadHelpers.isNetworkAvailable(ActiveCounter.getInstance())) {
            return 195;
        }

        Log.w("DownloadManager", "reached max retries for " + task.id);
        return 495;
    }

    /**
     * Decides between a fresh start and a resume. With no dataPath, as on a first run, nothing is
     * done and openDestination later picks the path.
     */
    private void prepareResume() throws StopRequest {
        if (!TextUtils.isEmpty(task.writer.dataPath)) {
            // A stored path outside download storage stops the download with 492 before the file
            // is touched.
            if (!DownloadHelpers.isInDownloadStorage(task.writer.dataPath)) {
                throw new StopRequest(492,
                        "found invalid internal destination filename");
            }
            File f = new File(task.writer.dataPath);
            if (f.exists()) {
                // 如果已经下载了，就继续下载
                long fileLength = f.length();
                // 文件为空或超过总大小，删除它
                if (fileLength == 0 || ((task.totalBytes > 0) && (fileLength > task.totalBytes))) {
                    f.delete();
                    task.writer.dataPath = null;
                    // Starts over: openDestination picks the path and opens a new file.
                    task.snapshot.complete = false;
                } else {
                    // 断点续传已有文件
                    if (task.etag == null && !task.loaded) {
                        f.delete();
                        throw new StopRequest(489,
                                "Trying to resume a download that can't be resumed");
                    }

                    try {
                        if (task.writer.output == null) {
                            task.writer.output = new FileOutputStream(task.writer.dataPath, true);
                        }
                    } catch (FileNotFoundException exc) {
                        throw new StopRequest(492, "while opening destination for resuming: "
                                + exc.toString(), exc);
                    }
                    // From here the Range header asks for the rest: a 3000-byte file yields
                    // "bytes=3000-", and 3000 is where the byte count resumes.
                    task.snapshot.id = fileLength;
                    if (task.totalBytes != -1) {
                        task.snapshot.uriText = Long.toString(task.totalBytes);
                    }
                    task.snapshot.path = task.etag;
                    task.snapshot.complete = true;
                }
            }
        }

        // With destination 0 the stream is not kept open; writeToFile reopens it in append mode
        // for each chunk.
        if (task.writer.output != null && task.destination == 0) {
            closeOutputStream();
        }
    }

    // 添加请求头
    private void  addRequestHeaders( Request request) {


        if (request == null) {
            return;
        }
        //自定义添加到请求头
        for (Pair headerEntry : task.getHeaders()) {
            request.headers((String) headerEntry.first, (String) headerEntry.second); // 添加header
        }

        //断点续传
        if (task.snapshot.complete) {
            if (task.snapshot.path != null) {
                // By HTTP rules, a server whose entity no longer matches this ETag rejects the
                // request, which openDestination turns into 495.
                request.headers("If-Match", task.snapshot.path);
            }
            request.headers("Range", "bytes=" + task.snapshot.id + "-");
        }
        // Asks for an uncompressed body so the bytes counted and written match Content-Length and
        // the file on disk.
        request.headers("Accept-Encoding", "identity");



        // Only a download that stored its own agent replaces the app's agent set in doDownload.
        if (!TextUtils.isEmpty(task.userAgent)) {
            request.headers("User-Agent", task.getUserAgent());
        }

        if (!TextUtils.isEmpty(task.referer)) {
            request.headers("Referer", task.referer);
        }
    }

    /**
     * Dispatches the final status first, then asks the media scanner to index the file when
     * external storage is mounted.
     */
    private void notifyMediaScanner() {
        this.dispatchFinalStatus();

        try {
            if (TextUtils.equals(Environment.MEDIA_MOUNTED,
                    Environment.getExternalStorageState())) {
                try {
                    Uri uri = Uri.parse("file://" + task.writer.dataPath);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onTransferError() {
    }

    /**
     * Copies the writer's results onto the task, then routes by status. Statuses that
     * isClientErrorCode rejects and that are not 193, 200 or 490 send no notification.
     */
    private void dispatchFinalStatus(){
        task.status = finalStatus;
        if(task.writer.fileName != null){
            task.uri = task.writer.fileName;
        }
        task.mimeType = task.writer.mimeType;
        task.method = task.writer.retryCount;
        task.dataPath = task.writer.dataPath;
        task.lastMod = System.currentTimeMillis();

        // errors other than cancellation are reported as errors; otherwise by status
        if (DownloadStatus.isClientErrorCode(finalStatus) && finalStatus != 490) {
            notifyError();
        } else {
            switch (finalStatus) {
                case 193:
                    notifyPaused();
                    break;
                case 200:
                    notifySuccess();
                    break;
                case 490:
                    notifyCanceled();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the final byte count and status, then sends DownloadService action 1; nothing happens
     * when the record is gone.
     */
    private void notifySuccess(){
        Downloads item = DownloadDbManager.getInstance().queryById(task.id);
        if(item != null){
            item.current_bytes = task.currentBytes;
            item.status = task.status;
            item.lastmod = System.currentTimeMillis();

            DownloadDbManager.getInstance().updateDownload(item);

            Intent intent = new Intent(AppContext.getContext(),DownloadService.class);
            intent.putExtra("action",1);
            intent.putExtra("id",task.id);

            try {
                AppContext.getContext().startService(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a network neither the record nor the service is updated, so the stored status stays
     * as it was before the pause.
     */
    private void notifyPaused(){

        if(!NetworkUtils2.isNetworkAvailable()){
            // 没有网络就不服务了
            return ;
        }

        Downloads item = DownloadDbManager.getInstance().queryById(task.id);
        if(item != null ){
            item.status = task.status;
            if(task.writer != null && task.writer.fileName != null){
                item.uri = task.writer.fileName;
            }
            if(task.writer != null){
                item._data = task.writer.dataPath;
                item.mimetype = task.writer.mimeType;
                item.method = task.writer.retryCount;
            }
            item.status = task.status;
            item.control = task.control;
            item.lastmod = task.lastMod;

            DownloadDbManager.getInstance().updateDownload(item);

            Intent intent = new Intent(AppContext.getContext(),DownloadService.class);
            intent.putExtra("action",3);
            intent.putExtra("id",task.id);

            try {
                AppContext.getContext().startService(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the file at task.dataPath, copied from the writer by dispatchFinalStatus, and sends
     * action 4 without touching the stored record.
     */
    private void notifyCanceled(){

        DownloadHelpers.deleteLocalFile(task.dataPath);

        Intent intent = new Intent(AppContext.getContext(),DownloadService.class);
        intent.putExtra("action",4);
        intent.putExtra("id",task.id);

        try {
            AppContext.getContext().startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the byte count and error status and sends action 2; nothing happens when the record
     * is gone.
     */
    private void notifyError(){
        Downloads item = DownloadDbManager.getInstance().queryById(task.id);
        if(item != null){
            item.current_bytes = task.currentBytes;
            item.status = task.status;
            item.lastmod = System.currentTimeMillis();

            DownloadDbManager.getInstance().updateDownload(item);

            Intent intent = new Intent(AppContext.getContext(),DownloadService.class);
            intent.putExtra("action",2);
            intent.putExtra("id",task.id);

            try {
                AppContext.getContext().startService(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from another thread. Canceling the call makes a blocked read fail, and readData then
     * sees control 1 and stops with 193.
     */
    public void pause() {
        task.control = 1;
        task.status = 193;
        if (task.call != null) {
            task.call.cancel();
        }
    }

    /**
     * Sets status 490, which checkPauseOrCancel raises after the next chunk or after the canceled
     * call makes a read fail.
     */
    public void cancel() {
        task.status = 490;
        if (task.call != null) {
            task.call.cancel();
        }
    }

    /**
     * Flag -11 keeps doDownload from decrementing the shared running counter.
     */
    public void setDownloadFlags(int flags) {
        task.flag = flags;
    }

    /**
     * Extends Throwable rather than Exception; doDownload catches it before its generic Throwable
     * branch and takes finalStatus from mFinalStatus.
     */
    private class StopRequest extends Throwable {

        private static final long serialVersionUID = 1L;
        public int mFinalStatus;

        public StopRequest(int finalStatus, String message) {
            super(message);
            mFinalStatus = finalStatus;
        }

        public StopRequest(int finalStatus, String message, Throwable throwable) {
            super(message, throwable);
            mFinalStatus = finalStatus;
        }
    }
}
