/*
 * Keeps a versioned copy of a zip of web resources unpacked under the app files folder and returns
 * the path of its html entry. updateResource takes a new version from the zip bundled in assets
 * when that zip's md5 equals the version. Otherwise it downloads the zip and checks it against
 * that md5. Unzipping runs on one background thread, and the version is saved to preferences only
 * after it succeeds. getHtmlPath then reads the saved version to find the folder, while subclasses
 * supply the names, folders, keys and fallback URL through the abstract getters.
 */
package com.valtatra.taskcenter;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lzy.okgo.callback.FileCallback;
import com.okhttp.manager.HttpClient2;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.FileHashUtils;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.helper.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 解压及更新zip资源
 * 线程安全
 */
public abstract class ZipResourceLoader {

    private String assetZipName;
    private String unzipDir;
    private String cacheDir;
    /**
     * Set in init; every unzip task queues on it and the tasks run one after another on one
     * thread.
     */
    protected ExecutorService executor = null;

    /**
     * Runs init during construction, before a subclass's own fields are set, so the abstract
     * getters that init calls must not rely on subclass instance state.
     */
    protected ZipResourceLoader() {
        init();
    }
    //初始化
    protected void init() {
        executor = Executors.newSingleThreadExecutor();
        assetZipName = getZipFileName();
        // Example: with files folder /data/x/files and unzip folder name taskcenterzip, unzipDir
        // is /data/x/files/taskcenterzip; versions are looked up and cleaned up in subfolders
        // named by their md5.
        unzipDir = AppContext.getContext().getFilesDir().getPath() + File.separator
                + getUnzipDirName();
        cacheDir = AppContext.getContext().getFilesDir().getPath() + File.separator
                + getCacheDirName();
    }

    /**
     * 获取zip中html文件的路径
     */
    public synchronized String getHtmlPath() {
        String htmlPath = resolveHtmlPath();
        // An empty path is reported as an event and still returned, so callers must handle an
        // empty string.
        if (TextUtils.isEmpty(htmlPath)) {
            StatisticsUtils.onEvent(new String[]{"zip_html_not_exist"});
        }
        return htmlPath;
    }

    private String resolveHtmlPath() {
        // No saved version means no unzip has succeeded yet, so there is no folder to look in.
        String version = getLocalVersion();
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        try {
            // For version abc this is unzipDir/abc; a missing folder gives an empty string.
            String new_path = unzipDir + File.separator + version;
            File file = new File(new_path);
            if (file == null || !file.exists()) {
                return "";
            }
            // A non-empty entry name is appended and returned without checking that the file
            // exists.
            if (!TextUtils.isEmpty(getEntryName())) {
                new_path = new_path + File.separator + getEntryName();
                return new_path;
            }
            // Otherwise the first file whose name ends in html is returned; listFiles gives no
            // defined order, so with several html files the pick is not fixed.
            for (File f : file.listFiles()) {
                if (f.getName().endsWith("html")) {
                    return f.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取推送的url或后台指定的url
     */
    public String getRemoteUrl() {
        // A URL saved by updateResource wins; an empty or missing preference falls back to the
        // subclass default.
        String remoteUrl = PreferenceUtils.getString(getRemotePrefKey(), "");
        if (TextUtils.isEmpty(remoteUrl)) {
            //如果没有推送指定的url就走后台的url
            remoteUrl = getUrl();
        }
        return remoteUrl;
    }

    /**
     * 获取本地保存的zip版本
     */
    public synchronized String getLocalVersion() {
        return PreferenceUtils.getString(getZipKey(), "");
    }

    private synchronized void saveVersion(String version) {
        // 解压成功后才保存版本，避免读到未解压完全的本地资源
        PreferenceUtils.putString(getZipKey(), version);
    }

    /**
     * 更新资源
     *
     * @param version       最新版本号，为zip文件md5
     * @param zipUrl        zip资源地址
     * @param remoteZipHtml 推送的地址
     */
    public synchronized void updateResource(String version, String zipUrl, String remoteZipHtml) {
        // Without both a version and a URL the call does nothing, not even the remote URL update
        // below.
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(zipUrl)) {
            return;
        }
        // 保存推送设置的地址
        if (!TextUtils.isEmpty(remoteZipHtml)) {
            // The remote URL is saved or removed before the version check, so it changes even when
            // the local zip is already current.
            PreferenceUtils.putString(getRemotePrefKey(), remoteZipHtml);
        } else {
            PreferenceUtils.remove(getRemotePrefKey());
        }
        if (TextUtils.equals(getLocalVersion(), version)) {
            return;
        }
        // If the bundled asset zip has the requested md5, it is unpacked from assets and no
        // download happens; otherwise the zip is fetched from zipUrl.
        if (TextUtils.equals(getAssetMd5(), version)) {
            // 从asset解压
            unzipAssetResource();
        } else {
            downloadAndUnzip(zipUrl, version);
        }
    }

    public synchronized void unzipAssetResource() {//解压assets中得到文件
        AssetManager am = AppContext.getContext().getAssets();
        if (am == null) {
            return;
        }
        // Computed once and used as the name passed to the unzip task, as the folder removed on
        // error and as the version saved on success.
        final String assetMd5 = getAssetMd5();
        try {
            // am.open runs on this thread and can throw IOException, which lands in the catch
            // below; the stream itself is read on the executor thread.
            executor.execute(new UnzipAssetTask(am.open(assetZipName), assetMd5, unzipDir,
                    new Callback() {
                        @Override
                        public void onSuccess() {
                            // Runs on the executor thread; saveVersion takes the instance lock and
                            // may wait for a synchronized call in progress.
                            saveVersion(assetMd5);
                        }

                        @Override
                        public void onError(int error) {
                            try {
                                // A failed unzip removes its partial folder, so no half-written
                                // version is left under unzipDir.
                                ZipUtils.deleteRecursively(new File(unzipDir + File.separator + assetMd5));
                                StatisticsUtils.onEvent(new String[]{"asset_res_unzip_fail_" + "(" + error + ")"});
                            } catch (Exception e) {

                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsUtils.onEvent(new String[]{"asset_res_unzip_fail" + e.getMessage()});
        }
    }

    public synchronized void downloadAndUnzip(String zipUrl, final String md5) {
        if (TextUtils.isEmpty(zipUrl) || TextUtils.isEmpty(md5)) {
            return;
        }
        // Example: md5 abc at time 12345 gives abc12345.zip in cacheDir; the time part keeps
        // repeated downloads of one version from sharing a file name.
        final String zipName = md5 + System.currentTimeMillis() + ".zip";
        HttpClient2.request(zipUrl, new FileCallback(cacheDir, zipName) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                final File file = response.body();
                // A missing file goes to onError below, so it is counted as a failed download.
                if (file == null) {
                    onError(response);
                    return;
                }
                // The downloaded file must hash to the requested version. On a mismatch only an
                // event is reported, nothing is unzipped and the saved version stays as it was.
                if (!TextUtils.equals(FileHashUtils.getFileMd5(file), md5)) {
                    StatisticsUtils.onEvent(new String[]{"net_zip_md5_not_match"});
                    return;
                }
                try {
                    ZipResourceLoader.this.executor.execute(new UnzipFileTask(file, md5, unzipDir,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Saves the version first, then removes the downloaded zip
                                    // from the cache.
                                    saveVersion(md5);
                                    try {
                                        file.delete();
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onError(int error) {
                                    try {
                                        // Removes both the downloaded zip and the partial folder
                                        // for this md5.
                                        file.delete();
                                        ZipUtils.deleteRecursively(new File(unzipDir + File.separator + md5));
                                        StatisticsUtils.onEvent(new String[]{"net_res_unzip_fail_" + "(" + error + ")"});
                                    } catch (Exception e) {

                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                    StatisticsUtils.onEvent(new String[]{"net_res_unzip_fail" + e.getMessage()});
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<File> response) {
                super.onError(response);
                StatisticsUtils.onEvent(new String[]{"net_zip_download_fail"});
            }
        });

    }

    public String getAssetMd5() {
        AssetManager am = AppContext.getContext().getAssets();
        if (am == null) {
            return "";
        }
        String md5 = "";
        try {
            // The md5 stays empty if the asset cannot be opened or read, and updateResource never
            // matches an empty md5 because it returns early on an empty version.
            InputStream inputStream = am.open(assetZipName);
            md5 = FileHashUtils.getStreamMd5(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(md5)) {
            StatisticsUtils.onEvent(new String[]{"asset_zip_md5_get_fail"});
        }
        return md5;
    }

    abstract String getZipKey();

    abstract String getZipFileName();

    abstract String getEntryName();

    abstract String getUnzipDirName();

    abstract String getCacheDirName();

    abstract String getUrl();

    abstract String getRemotePrefKey();

    /**
     * Unzips a downloaded file on the executor thread and reports through the callback; a ZipUtils
     * result of 0 counts as success, and any other value is passed to onError as the error code.
     */
    private static class UnzipFileTask implements Runnable {

        private File zipFile = null;
        private String zipName = "";
        private String destDir = "";
        private Callback callback = null;

        public UnzipFileTask(File zipFile, String zipName, String destDir, Callback callback) {
            this.zipFile = zipFile;
            this.zipName = zipName;
            this.destDir = destDir;
            this.callback = callback;
        }

        @Override
        public void run() {
            int result = ZipUtils.unzipFile(zipFile, destDir, zipName);
            if (callback != null) {
                if (result == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(result);
                }
            }
        }
    }

    /**
     * Same as UnzipFileTask, but reads the zip from an asset stream that is already open.
     */
    private static class UnzipAssetTask implements Runnable {

        private InputStream source = null;
        private String zipName = "";
        private String destDir = "";
        private Callback callback = null;

        public UnzipAssetTask(InputStream source, String zipName, String destDir, Callback callback) {
            this.source = source;
            this.zipName = zipName;
            this.destDir = destDir;
            this.callback = callback;
        }

        @Override
        public void run() {
            int result = ZipUtils.unzipStream(source, destDir, zipName);
            if (callback != null) {
                if (result == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(result);
                }
            }
        }

    }

    /**
     * Result of one unzip task; errorType is the non-zero code from ZipUtils.
     */
    private interface Callback {
        void onSuccess();

        void onError(int errorType);
    }

}
