/*
 * Fetches, downloads, checks, unpacks and loads native libraries for the player, one stage after
 * another. initializeLoad sets mIsIniting so it cannot run twice at once, then requestSoData posts
 * a signed form to the player API. If the reply has a newer version, or the local libraries are
 * not usable, the version is saved and the model goes to downloadSo. A finished download goes to
 * verifyZipMd5, which hashes the zip on a background thread and calls unZipSoFile; that replaces
 * the lib directory and calls the verifySoMd5 hook. Failing stages report through callbackFailed
 * with a stage code that also picks a statistics event; init must run first because the request
 * and paths use its fields.
 */
package com.galdetix.minivideoplayer.soload.loader;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.minivideoplayer.MiniVideoSDK;
import com.galdetix.minivideoplayer.http.HttpManager;
import com.galdetix.minivideoplayer.soload.model.SoModel;
import com.galdetix.minivideoplayer.utils.CpuFrameHelper;
import com.galdetix.minivideoplayer.utils.FileOperationHandlerThread;
import com.galdetix.minivideoplayer.utils.FileUtils;
import com.galdetix.minivideoplayer.utils.LogUtils;
import com.galdetix.minivideoplayer.utils.Md5Utils;
import com.galdetix.minivideoplayer.utils.statistic.StatisticUtils;
import com.providers.downloads.DownloadInfo;
import com.providers.downloads.DownloadListener;
import com.providers.downloads.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.ISoLoader;

/**
 * Subclasses provide the library list, the usability check, version storage and the post-unzip
 * hash check; the base versions of getLoadLibs and isInitialized return null and false.
 */
public abstract class BaseSoLoader implements ISoLoader {
    private static final String PARAM_CPU_TYPE = "cpuType";
    private static final String PARAM_TIME_STAMP = "timestamp";
    private static final String PARAM_VERSION = "version";
    private static final String PARAM_TOKEN = "token";
    /**
     * The request counts as successful only when this field equals 200.
     */
    private static final String JSON_KEY_SUB_CODE = "subCode";
    //data
    private static final String JSON_KEY_DATA = "data";
    //cpuType
    private static final String JSON_KEY_CPU_TYPE = "cpuType";
    //md5Code
    private static final String JSON_KEY_MD5 = "md5Code";
    //downLoadUrl
    private static final String JSON_KEY_DOWNLOAD_URL = "downLoadUrl";
    //version
    private static final String JSON_KEY_VERSION = "version";

    //是否请求过so数据
    protected static boolean mAlreadyRequestData = false;

    /**
     * Directory from FileUtils.getLibsDir; libraries are unzipped into it and loaded from it, and
     * the whole directory is deleted before each unzip.
     */
    protected String mLibPath;
    protected String mSoType;
    //so版本
    private String mSoVersion;
    /**
     * A single ABI name chosen by CpuFrameHelper from the getCpuTypes list; it is sent to the
     * server and included in the signed token.
     */
    private String mCpuType;
    /**
     * Set true only by a successful loadSo; unZipSoFile clears it before replacing the files.
     */
    protected boolean mIsSoAvailabled;
    protected boolean mIsSoLoaded;
    /**
     * True from initializeLoad until callbackFailed, callbackCompletion or the end of unZipSoFile
     * clears it.
     */
    protected boolean mIsIniting;

    //解压成功后校验so，由子类实现
    void verifySoMd5() {}

    /**
     * Called with the server's version right before the download starts, not after the libraries
     * are installed.
     */
    protected abstract void saveSoVersion(String version);
    /**
     * 初始化so必要参数
     * @param soType
     * @param soVersion
     */
    void init(String soType, String soVersion) {
        // Must run before initializeLoad, because getRequestBody and the version comparison in
        // requestSoData read these fields.
        mLibPath = FileUtils.getLibsDir();
        mCpuType = CpuFrameHelper.getCpuArm(getCpuTypes());
        mSoType = soType;
        mSoVersion = soVersion;
    }

    @Override
    public void initializeLoad() {
        // Rejects a second start while a request, download or unzip is still running.
        if (isIniting()) {
            LogUtils.d("正在网络请求so下载，return");
            return;
        }
        // Set before the asynchronous request so that calls arriving during it return at the guard
        // above.
        mIsIniting = true;
        requestSoData();
    }
    @Override
    public String getLibPath() {
        return mLibPath;
    }
    @Override
    public boolean isIniting() {
        return mIsIniting;
    }
    @Override
    public boolean loadSo() {
        // Loads each library by absolute path in getLoadLibs order; any Throwable, such as a link
        // error or a null list, is caught, and the method returns false with mIsSoLoaded false.
        boolean loadSoResult = true;
        List<String> loadLibs = getLoadLibs();
        try {
            for (String lib : loadLibs) {
                System.load(mLibPath + "/" + lib);
            }
            mIsSoLoaded = true;
            mIsSoAvailabled = true;
        } catch (Throwable e) {
            e.printStackTrace();
            mIsSoLoaded = false;
            LogUtils.d("BaseSoLoader loadSo Throwable message:", e.getMessage());
            loadSoResult = false;
        }
        return loadSoResult;
    }
    /**
     * Candidate ABI names in this order, handed to CpuFrameHelper.getCpuArm to pick mCpuType.
     */
    List<String> getCpuTypes() {
        List<String> cpuTypes = new ArrayList<>();
        cpuTypes.add("arm64-v8a");
        cpuTypes.add("armeabi-v7a");
        cpuTypes.add("armeabi");
        cpuTypes.add("x86_64");
        cpuTypes.add("x86");
        return cpuTypes;
    }
    /**
     * 请求so信息
     */
    private void requestSoData() {
        StatisticUtils.onWuLinBangEvent("mini_video_player_get_so_info_start");
        HttpManager.getInstance().postRequest("https://player-api.example/v2/apiPlayer/getPlayer", getRequestBody(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("onFailure");
                // Marked on every outcome, failure included, so PlayerSoLoader can skip a later
                // request when its libraries are usable.
                mAlreadyRequestData = true;
                callbackFailed(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mAlreadyRequestData = true;
                // Every failure in this callback uses stage code 1, the info-request stage.
                if (response == null || response.body() == null) {
                    LogUtils.d("onResponse response or body is null");
                    callbackFailed(1);
                    return;
                }
                final String responseJson;
                try {
                    responseJson = response.body().string();
                } catch (IOException e) {
                    callbackFailed(1);
                    return;
                }
                LogUtils.d("responseJson:", responseJson);
                if (TextUtils.isEmpty(responseJson)) {
                    LogUtils.d("onResponse responseJson is empty");
                    callbackFailed(1);
                    return;
                }
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    int subCode = responseObj.optInt(JSON_KEY_SUB_CODE);
                    // A missing subCode reads as 0 through optInt and so also counts as failure.
                    if (200 != subCode) {
                        LogUtils.d("onResponse subCode 返回失败");
                        callbackFailed(1);
                        return;
                    }
                    JSONObject dataObj = responseObj.optJSONObject(JSON_KEY_DATA);
                    if (dataObj == null) {
                        LogUtils.d("onResponse json data 为空");
                        callbackFailed(1);
                        return;
                    }
                    SoModel soModel = new SoModel();
                    soModel.setCupType(dataObj.optString(JSON_KEY_CPU_TYPE));
                    soModel.setMd5(dataObj.optString(JSON_KEY_MD5));
                    soModel.setDownloadUrl(dataObj.optString(JSON_KEY_DOWNLOAD_URL));
                    soModel.setSoVersion(dataObj.optString(JSON_KEY_VERSION));
                    //如果返回版本号不高于现有版本且so可用，回调成功
                    try {
                        // Integer.valueOf throws on an empty or non-numeric version, which the
                        // catch below reports as code 1. Example: local "3" and server "3" with
                        // usable libraries gives completion; server "4" downloads; server "2"
                        // still downloads if isInitialized returns false.
                        int currentSoVersion = Integer.valueOf(mSoVersion);
                        int responseSoVersion = Integer.valueOf(soModel.getSoVersion());
                        if (currentSoVersion >= responseSoVersion && isInitialized()) {
                            LogUtils.d("onResponse 没有so版本更新");
                            callbackCompletion();
                            return;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtils.d("onResponse json soVersion 返回不对");
                        callbackFailed(1);
                        return;
                    }
                    // The new version is stored before the download, so it is kept even if a later
                    // stage fails.
                    saveSoVersion(soModel.getSoVersion());
                    StatisticUtils.onWuLinBangEvent("mini_video_player_get_so_info_success");
                    downloadSo(soModel);
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.d("onResponse json 解析异常");
                    callbackFailed(1);
                }
            }
        });
    }

    private RequestBody getRequestBody() {
        // Seconds, not milliseconds; the same value goes into the signature and the form.
        long timeStamp = System.currentTimeMillis() / 1000;
        // TreeMap sorts keys, so the signed string is always cpuType, timestamp, version in that
        // order, e.g. "cpuType=arm64-v8a&timestamp=123&version=1&" followed by the fixed key pair.
        Map<String, Object> map = new TreeMap<>();
        map.put(PARAM_CPU_TYPE, mCpuType);
        map.put(PARAM_TIME_STAMP, timeStamp);
        map.put(PARAM_VERSION, mSoVersion);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            builder.append("&");
        }
        builder.append("key=SIGN_KEY_PLACEHOLDER");
        String orderString = builder.toString();
        // The token is the uppercase MD5 hex of the sorted string; the form fields below send the
        // same values, and their order does not change the token.
        String token = Md5Utils.getMd5Str(orderString).toUpperCase();
        LogUtils.d(PARAM_CPU_TYPE + ":", mCpuType, ", timeStamp: " + timeStamp,
                ", " + PARAM_TOKEN + ":", token, ", " + PARAM_VERSION + ":", mSoVersion);
        return new FormBody.Builder()
                .add(PARAM_TIME_STAMP, Long.toString(timeStamp))
                .add(PARAM_TOKEN, token)
                .add(PARAM_VERSION, mSoVersion)
                .add(PARAM_CPU_TYPE, mCpuType)
                .build();
    }

    //下载so
    private void downloadSo(SoModel soModel) {
        StatisticUtils.onWuLinBangEvent("mini_video_player_so_download_start");
        // Every failure in the download stage uses code 2.
        if (soModel == null || TextUtils.isEmpty(soModel.getDownloadUrl())) {
            LogUtils.d("downloadSo 下载链接为空");
            callbackFailed(2);
            return;
        }
        final String downloadUrl = soModel.getDownloadUrl();
        DownloadManager downloadManager = DownloadManager.getInstance(MiniVideoSDK.getInstance().getApplication());
        // Looks up an earlier record for the same URL so its old zip can be removed before a new
        // download.
        DownloadInfo lastFinishTask = getFinishTask(downloadManager, downloadUrl);
        // On pre-Lollipop devices, an earlier record with negative totalBytes and status 16, the
        // failure status used by the listener below, is removed from the manager before the URL is
        // queued again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && lastFinishTask != null
                && lastFinishTask.totalBytes < 0
                && lastFinishTask.status == 16) {
            downloadManager.remove(downloadUrl);
        }
        //下载前删除本地已存在的so zip
        if (lastFinishTask != null) {
            LogUtils.d("downloadSo 下载前删除本地存在so zip");
            FileUtils.deleteFile(lastFinishTask.filePath);
        }

        File targetDirectory = FileUtils.getDownloadDir();
        if (targetDirectory == null || !targetDirectory.exists()) {
            LogUtils.d("downloadSo 内部下载目录不存在");
            callbackFailed(2);
            return;
        }
        DownloadManager.Request downloadRequest = new DownloadManager.Request(downloadUrl);
        downloadRequest.setPriority(0);
        // The destination is the download directory path, parsed as a Uri.
        downloadRequest.setDestinationUri(Uri.parse(targetDirectory.getAbsolutePath()));
        downloadManager.enqueue(downloadRequest, new DownloadListener() {
            @Override
            public void notifyEntity(DownloadInfo downloadInfo) {
                super.notifyEntity(downloadInfo);
                if (downloadInfo == null) {
                    return;
                }
                // The listener may fire many times per download; only statuses 8 and 16 move the
                // process on, and other statuses are ignored.
                switch (downloadInfo.status) {
                    //下载中
                    case 2:
                        LogUtils.d("downloadSo", "mCurrentBytes:", String.valueOf(downloadInfo.currentBytes),
                                "mTotalBytes:", String.valueOf(downloadInfo.totalBytes));
                        break;
                    //下载成功
                    case 8:
                        LogUtils.d("downloadSo success");
                        StatisticUtils.onWuLinBangEvent("mini_video_player_so_download_success");
                        verifyZipMd5(soModel.getMd5(), downloadInfo.filePath);
                        break;
                    //下载失败
                    case 16:
                        FileUtils.deleteFile(downloadInfo.filePath);
                        LogUtils.d("downloadSo fail 删除压缩包");
                        callbackFailed(2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns the first record the manager reports for the URL, or null when there is none or the
     * inputs are empty.
     */
    private DownloadInfo getFinishTask(DownloadManager downloadManager, String downloadUrl) {
        if (downloadManager == null || TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        downloadQuery.setUrl(downloadUrl);
        List<DownloadInfo> finishTasks = downloadManager.query(downloadQuery);
        if (finishTasks == null || finishTasks.size() == 0) {
            return null;
        }
        return finishTasks.get(0);
    }

    private void verifyZipMd5(final String md5, final String zipFilePath) {
        StatisticUtils.onWuLinBangEvent("mini_video_player_so_zip_verify_start");
        // An empty expected hash fails with code 4 without hashing the file.
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(zipFilePath)) {
            LogUtils.d("verifyZipMd5 md5 or zipFilePath is empty");
            callbackFailed(4);
            return;
        }
        // Hashing, unzipping and the subclass verifySoMd5 all run on FileOperationHandlerThread,
        // not on the download callback's thread.
        FileOperationHandlerThread.execute(new Runnable() {
            @Override
            public void run() {
                String fileMD5 = Md5Utils.getFileMD5(new File(zipFilePath));
                // TextUtils.equals is case-sensitive, so the server's md5Code must match Md5Utils
                // output exactly.
                if (TextUtils.equals(md5, fileMD5)) {
                    LogUtils.d("verifyZipMd5 zip md5校验通过");
                    StatisticUtils.onWuLinBangEvent("mini_video_player_so_zip_verify_pass");
                    unZipSoFile(zipFilePath);
                } else {
                    FileUtils.deleteFile(zipFilePath);
                    LogUtils.d("verifyZipMd5 zip md5校验不通过 删除压缩包");
                    callbackFailed(4);
                }
            }
        });
    }

    /**
     * 解压Zip文件
     *
     * @param zipFilePath
     */
    private void unZipSoFile(String zipFilePath) {
        StatisticUtils.onWuLinBangEvent("mini_video_player_so_unzip_start");
        if (TextUtils.isEmpty(zipFilePath)) {
            LogUtils.d("unZipSoFile zip filePath is empty");
            callbackFailed(3);
            return;
        }
        // The flags are cleared and the old directory is deleted before unzipping, so no older
        // library files are left in the lib directory.
        mIsSoAvailabled = false;
        mIsSoLoaded = false;
        FileUtils.deleteFile(mLibPath);
        LogUtils.d("unZipSoFile 解压前删除so文件");
        boolean unzipRet = FileUtils.unZip(zipFilePath, mLibPath);
        if (unzipRet) {
            LogUtils.d("unZipSoFile 解压成功");
            StatisticUtils.onWuLinBangEvent("mini_video_player_so_unzip_success");
            // verifySoMd5 runs synchronously and reports completion or failure before the cleanup
            // below.
            verifySoMd5();
        } else {
            LogUtils.d("unZipSoFile 解压失败");
            callbackFailed(3);
        }
        LogUtils.d("解压流程结束 删除压缩包文件");
        // The zip is deleted whether or not the unzip succeeded.
        FileUtils.deleteFile(zipFilePath);
        mIsIniting = false;
    }

    /**
     * mIsIniting is cleared before notifying, so a retry started from the failure listener is not
     * rejected by the guard in initializeLoad.
     */
    protected void callbackFailed(int status) {
        mIsIniting = false;
        MiniVideoSDK.getInstance().notifyFailed(status);
        sendSoLoadFailEvent(status);
    }

    private void sendSoLoadFailEvent(int status) {
        String eventName = "";
        // Stage codes: 1 info request, 2 download, 3 unzip, 4 zip hash, 5 library hash.
        switch (status) {
            case 1:
                eventName = "mini_video_player_get_so_info_failed";
                break;
            case 2:
                eventName = "mini_video_player_so_download_failed";
                break;
            case 3:
                eventName = "mini_video_player_so_unzip_failed";
                break;
            case 4:
                eventName = "mini_video_player_so_zip_verify_not_pass";
                break;
            case 5:
                eventName = "mini_video_player_so_verify_not_pass";
                break;
            default:break;
        }
        StatisticUtils.onWuLinBangEvent(eventName);
    }

    protected void callbackCompletion() {
        mIsIniting = false;
        MiniVideoSDK.getInstance().notifyCompletion();
    }

    @Override
    public List<String> getLoadLibs() {
        // With this default, loadSo fails inside its catch, so subclasses must return their
        // library names.
        return null;
    }

    @Override
    public boolean isInitialized() {
        // With this default, requestSoData always goes on to download whatever versions it
        // compares.
        return false;
    }
}
