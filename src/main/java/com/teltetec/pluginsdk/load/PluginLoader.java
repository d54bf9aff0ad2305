/*
 * Decides which copy of the plugin archive to load, either the one bundled in assets, the private
 * files-directory copy or the public files-directory copy, and then hands it to PluginManager on a
 * shell-pool thread. choosePlugin compares the build number and SDK version code against the
 * package info stored in preferences, copies the winner into the private directory, and records
 * its info under "plugin_info". PluginLoadRunnable runs the choice, the update check and the MD5
 * check, then installs the plugin. After a successful non-backup load it keeps a backup copy, and
 * after a failed load it falls back to that backup.
 */
package com.teltetec.pluginsdk.load;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.teltetec.pluginsdk.PluginInitListener;
import com.teltetec.pluginsdk.config.SdkBuildConfig;
import com.teltetec.pluginsdk.entry.PluginEntryUtils;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.plugin.component.LoadedPlugin;
import com.teltetec.pluginsdk.tool.statistics.StatisticsHelper;
import com.teltetec.pluginsdk.update.UpdateHelper;
import com.teltetec.pluginsdk.utils.GsonUtils;
import com.teltetec.pluginsdk.utils.IntUtils;
import com.teltetec.pluginsdk.utils.LogUtils2;
import com.teltetec.pluginsdk.utils.Md5Utils2;
import com.teltetec.pluginsdk.utils.PrefsUtils;
import com.teltetec.pluginsdk.utils.ThreadPools;
import com.teltetec.pluginsdk.utils.ThreadUtils;
import com.teltetec.shell.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PluginLoader {
    private static final String logTag = "a";

    private Application application;

    /**
     * Both files and publicInfo stay null until choosePlugin assigns them, so checkMd5 and the
     * MD5-failure branch in run depend on choosePlugin having run first.
     */
    private File publicFile;
    private File privateFile;
    private PluginPackageInfo publicInfo;

    public PluginLoader(@NonNull Application application) {
        this.application = application;
    }

    private int parseVersionCode(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return Integer.MAX_VALUE;
        }
        String[] versionArr = versionName.split("\\.");
        String versionStr;
        switch (versionArr.length) {
            case 4:
                versionStr = versionArr[3];
                break;
            case 5:
                versionStr = versionArr[4];
                break;
            default:
                return Integer.MAX_VALUE;

        }
        return IntUtils.parseInt(versionStr);
    }

    /**
     * Returns the destination's absolute path on success. It returns "" on null arguments, on a
     * missing source or on any exception, and exceptions are also reported to statistics. Callers
     * test for success with TextUtils.isEmpty.
     */
    private String copyFile(@NonNull File to, @NonNull File from) {
        if (from == null || to == null) {
            return "";
        }

        // mkdir creates only the last directory level, so this works because the parent (the app
        // files directory) already exists.
        File dir = new File(to.getParent());
        if (!dir.exists()) {
            dir.mkdir();
        }

        try {
            if (from.exists()) {
                InputStream in = new FileInputStream(from);
                FileOutputStream out = new FileOutputStream(to);
                byte[] buffer = new byte[1024];
                int readLen;
                while ((readLen = in.read(buffer)) != -1) {
                    out.write(buffer, 0, readLen);
                }
                in.close();
                out.close();
                return to.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsHelper.reportPluginError(e);
        }
        return "";
    }

    /**
     * 将assets中的插件解出到目标文件，非打包格式时直接拷贝
     */
    private String extractPlugin(File toFile, String fromPath) {
        // For a packed asset, the length read at offset 6 sizes the header read from offset 7, and
        // extract starts after both. With a length of 40, it starts at 6 + 40 + 1 = 47. An
        // unpacked asset is copied byte for byte.
        if (PluginEntryUtils.isPackedAsset(application, fromPath)) {
            int pluginLen = PluginEntryUtils.readLength(6, application, fromPath);
            String pluginInfo = PluginEntryUtils.readHeader(fromPath, application, 7, pluginLen);
            return PluginEntryUtils.extract(fromPath, application, 6 + pluginLen + 1, pluginInfo, toFile);
        } else {
            return copyFromAssets(toFile, fromPath);
        }
    }

    /**
     * Path-string overload. Empty strings give "" before any File is built.
     */
    private String copyFile(@NonNull String to, @NonNull String from) {
        if (TextUtils.isEmpty(to) || TextUtils.isEmpty(from)) {
            return "";
        }

        return copyFile(new File(to), new File(from));
    }

    /**
     * 参数有效时，将assets中的插件解出到目标文件
     */
    private String extractPluginIfReady(File toFile, String fromPath) {
        if (application == null || toFile == null || TextUtils.isEmpty(fromPath)) {
            return "";
        }

        return extractPlugin(toFile, fromPath);
    }

    private boolean isCompatible(PluginPackageInfo pluginPackageInfo) {
        if (pluginPackageInfo == null) {
            return false;
        }

        int onLinePluginVersionCode = parseVersionCode(pluginPackageInfo.getVersionName());
        int versionCode = SdkBuildConfig.VERSION_CODE;
        if (onLinePluginVersionCode <= versionCode) {
            return true;
        }

        return false;
    }

    /**
     * 选择要加载的插件来源：assets、私有目录或公共目录
     */
    private PluginSource choosePlugin() {
        if (application == null) {
            return null;
        }

        // Both locations are fixed, and every branch below ends with the chosen plugin at
        // privateFile, whether extracted, moved or already there.
        privateFile = new File(application.getFilesDir() + "/startNewsPluginPrivate/", "Start_News_Business.jar");
        publicFile = new File(application.getFilesDir() + "/startNewsPluginPublic/", "Start_News_Business.jar");

        PluginPackageInfo privateInfo;

        // With no stored JSON, a default-constructed info stands in, so later getVersion
        // comparisons run against its default values.
        String json = PrefsUtils.getString2("plugin_info", "");
        if (!TextUtils.isEmpty(json)) {
            privateInfo = GsonUtils.getInstance().fromJson(json, PluginPackageInfo.class);
        } else {
            privateInfo = new PluginPackageInfo();
        }

        json = PrefsUtils.getString2("plugin_info_public", "");
        if (!TextUtils.isEmpty(json)) {
            publicInfo = GsonUtils.getInstance().fromJson(json, PluginPackageInfo.class);
        } else {
            publicInfo = new PluginPackageInfo();
        }

        // sourceText stays "assets", "private" or "public" even when the copy fails. The empty
        // pluginPath is what run checks to report the failure per source.
        String sourceText = null;
        String pluginPath = null;
        if (privateFile != null && publicFile != null) {
            //如果私有目录中存在插件
            if (privateFile.exists()) {
                //并且公有目录没有插件
                if (!publicFile.exists()) {
                    //内置插件版本高于私有插件，或私有插件不兼容，使用assets中的插件
                    if (SdkBuildConfig.buildNumber > privateInfo.getVersion() || !isCompatible(privateInfo)) {
                        // Reached when the bundled build number is newer than the private copy or
                        // the private copy is incompatible. For example, buildNumber 12 against
                        // private version 10 re-extracts from assets.
                        sourceText = "assets";
                        //将插件copy到私有目录
                        pluginPath = extractPluginIfReady(privateFile, "Start_News_Business.jar");
                        if (!TextUtils.isEmpty(pluginPath)) {
                            // The info is replaced and saved only after a successful extraction,
                            // so a failed copy leaves the stored private info untouched.
                            privateInfo = buildBuiltinInfo();
                        }
                    } else {
                        //直接使用私有目录中的插件
                        sourceText = "private";
                        pluginPath = privateFile.getAbsolutePath();
                    }
                } else {
                    //如果同时存在私有插件和公共插件，build中的版本号大于本地插件版本号
                    if (SdkBuildConfig.buildNumber > privateInfo.getVersion()) {
                        //公共插件版本不低于内置版本且兼容
                        if (SdkBuildConfig.buildNumber <= publicInfo.getVersion() && isCompatible(publicInfo)) {
                            // The public copy wins over a newer bundled build only if its version
                            // is at least buildNumber and it is compatible.
                            sourceText = "public";
                            //将公共插件移到私有目录
                            pluginPath = movePublicPlugin();
                            if (!TextUtils.isEmpty(pluginPath)) {
                                // The moved public plugin's info becomes the private info and is
                                // persisted, so the next launch sees it as the private copy.
                                privateInfo = publicInfo;
                                savePluginInfo(privateInfo);
                            }
                        } else {
                            // Also reached when the public copy is older than the build or
                            // incompatible, so the newer bundled plugin replaces the private one.
                            sourceText = "assets";
                            //build才是最高
                            pluginPath = extractPluginIfReady(privateFile, "Start_News_Business.jar");
                            if (!TextUtils.isEmpty(pluginPath)) {
                                privateInfo = buildBuiltinInfo();
                            }

                        }
                    } else {
                        //公共插件版本号大于私有插件版本号
                        if (publicInfo.getVersion() > privateInfo.getVersion() && isCompatible(publicInfo)) {
                            // Here the private copy is at least as new as the build, so public is
                            // taken only if strictly newer than private. Equal versions keep the
                            // private copy.
                            sourceText = "public";
                            //将公共插件移到私有目录
                            pluginPath = movePublicPlugin();
                            if (!TextUtils.isEmpty(pluginPath)) {
                                privateInfo = publicInfo;
                                savePluginInfo(privateInfo);
                            }
                        } else {
                            //私有插件版本是最新版本，不兼容时才使用assets中的插件
                            if (!isCompatible(privateInfo)) {
                                // The private copy is the newest but incompatible, so assets are
                                // used even though they may be older.
                                sourceText = "assets";
                                //将插件copy到私有目录
                                pluginPath = extractPluginIfReady(privateFile, "Start_News_Business.jar");
                                if (!TextUtils.isEmpty(pluginPath)) {
                                    privateInfo = buildBuiltinInfo();
                                }
                            } else {
                                sourceText = "private";
                                pluginPath = privateFile.getAbsolutePath();
                            }

                        }
                    }
                }
                //本地不存在私有插件
            } else {
                // With neither file present, such as on first run, the bundled plugin is always
                // extracted.
                if (!publicFile.exists()) {
                    sourceText = "assets";
                    //将插件copy到私有目录
                    pluginPath = extractPluginIfReady(privateFile, "Start_News_Business.jar");
                    if (!TextUtils.isEmpty(pluginPath)) {
                        privateInfo = buildBuiltinInfo();
                    }
                } else {
                    //如果build的版本号大于public的版本号，或public插件不兼容
                    if (SdkBuildConfig.buildNumber > publicInfo.getVersion() || !isCompatible(publicInfo)) {
                        // Same rule as the private-plus-public case: an older or incompatible
                        // public copy loses to the bundled one.
                        sourceText = "assets";
                        //将插件copy到私有目录
                        pluginPath = extractPluginIfReady(privateFile, "Start_News_Business.jar");
                        if (!TextUtils.isEmpty(pluginPath)) {
                            privateInfo = buildBuiltinInfo();
                        }
                    } else {
                        //build版本号小于等于public版本号的
                        sourceText = "public";
                        //将公共插件移到私有目录
                        pluginPath = movePublicPlugin();
                        if (!TextUtils.isEmpty(pluginPath)) {
                            privateInfo = publicInfo;
                            savePluginInfo(privateInfo);
                        }
                    }
                }
            }

            // privateInfo is the info of whatever ended up at privateFile. When a copy failed, it
            // is the info read from preferences.
            return new PluginSource(sourceText, pluginPath, privateInfo);
        }
        // Unreachable in practice because both files were just assigned, but callers still treat
        // null as failure.
        return null;
    }

    /**
     * Copies the named asset to toFile in 1 KB chunks and returns its absolute path, or "" on bad
     * arguments or any exception.
     */
    private String copyFromAssets(File toFile, String assetsName) {
        try {
            if (application == null || toFile == null || TextUtils.isEmpty(assetsName)) {
                return "";
            }

            File dir = new File(toFile.getParent());
            if (!dir.exists()) {
                dir.mkdir();
            }

            InputStream in = application.getAssets().open(assetsName);
            FileOutputStream out = new FileOutputStream(toFile);
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = in.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }
            // The output is flushed and closed before the path is returned, so the loader reads a
            // complete file.
            out.flush();
            in.close();
            out.close();
            return toFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsHelper.reportPluginError(e);
        }
        return "";
    }

    /**
     * Builds the info for the bundled plugin from SdkBuildConfig and persists it as the private
     * info in one step.
     */
    private PluginPackageInfo buildBuiltinInfo() {
        PluginPackageInfo info = new PluginPackageInfo(SdkBuildConfig.buildNumber, SdkBuildConfig.channelName,
                SdkBuildConfig.serverUrl, SdkBuildConfig.apiHost);
        savePluginInfo(info);
        return info;
    }

    /**
     * Copies public to private, then deletes the public file. The stored public info is removed
     * only if the delete succeeds. The path is returned whenever the copy worked, even if the
     * delete failed.
     */
    private String movePublicPlugin() {
        String path = "";
        if (privateFile != null && publicFile != null) {
            path = copyFile(privateFile, publicFile);
            if (!TextUtils.isEmpty(path)) {
                if (publicFile.delete()) {
                    PrefsUtils.remove2("plugin_info_public");
                }
            }
        }
        return path;
    }

    /**
     * Fixed path in its own directory, separate from the private and public copies, so a backup
     * survives either of them being replaced.
     */
    public String getBackupPath() {
        return application.getFilesDir() + "/startNewsPluginBackUpPrivate/Start_News_Business.jar";
    }

    /**
     * Returns immediately. Selection and installation run on a shell-pool thread, and the outcome
     * reaches callback.
     */
    public void loadPlugin(PluginInitListener callback) {
        ThreadPools.newShellThreadPool().execute(new PluginLoadRunnable(this, callback));
    }

    /**
     * Overwrites "plugin_info", the record choosePlugin reads back as the private plugin's info.
     * Null is ignored.
     */
    public void savePluginInfo(PluginPackageInfo pluginInfo) {
        if (pluginInfo != null) {
            PrefsUtils.putString2("plugin_info", GsonUtils.getInstance().toJson(pluginInfo));
        }
    }

    /**
     * Keeps one backup copy of a successfully loaded plugin and records its info under
     * "plugin_backup_info". It copies when no backup exists, when no backup info is stored, or
     * when the new version is strictly higher. It skips the copy when the path is the backup
     * itself or when the backup's MD5 already matches.
     */
    public void backupPlugin(String path, PluginPackageInfo pluginInfo) {
        if (pluginInfo == null || TextUtils.isEmpty(path)) {
            LogUtils2.logErrorWithTag(logTag, "path or pluginInfo is null");
            return;
        }
        //如果路径一样，不备份
        if (path.equals(getBackupPath())) {
            LogUtils2.logDebugWithTag(logTag, "backup path equals new path");
            return;
        }
        // The first backup is written unconditionally. Its info is stored only if the copy
        // succeeds.
        File oldPlugin = new File(getBackupPath());
        if (!oldPlugin.exists()) {
            if (!TextUtils.isEmpty(copyFile(oldPlugin.getAbsolutePath(), path))) {
                LogUtils2.logDebugWithTag(logTag, "backup file not exit,copy success");
                PrefsUtils.putString2("plugin_backup_info", GsonUtils.getInstance().toJson(pluginInfo));
            } else {
                LogUtils2.logDebugWithTag(logTag, "backup file not exit, copy fail");
            }
            return;
        }

        // An MD5 match means the backup already holds this exact plugin, so the version check is
        // not needed.
        if (Md5Utils2.md5File(oldPlugin).equalsIgnoreCase(pluginInfo.getMd5())) {
            LogUtils2.logDebugWithTag(logTag, "backup md5 equals new md5");
            return;
        }

        // Missing JSON yields "" here. The null check below covers the case where parsing gives no
        // object.
        String json = PrefsUtils.getString2("plugin_backup_info", "");
        PluginPackageInfo oldPlugininfo = GsonUtils.getInstance().fromJson(json, PluginPackageInfo.class);

        // Only a strictly newer version replaces the backup. Equal or lower versions keep the
        // existing file, so a rollback to an older plugin does not overwrite it.
        if (oldPlugininfo != null) {
            if (oldPlugininfo.getVersion() < pluginInfo.getVersion()) {
                if (!TextUtils.isEmpty(copyFile(oldPlugin.getAbsolutePath(), path))) {
                    LogUtils2.logDebug("oldPlugin need refresh,,copy success");
                    PrefsUtils.putString2("plugin_backup_info", GsonUtils.getInstance().toJson(pluginInfo));
                } else {
                    LogUtils2.logDebugWithTag(logTag, "oldPlugin need refresh, copy fail");
                }
            } else {
                LogUtils2.logDebugWithTag(logTag, "oldPlugin do not need refresh");
            }
        } else {
            // With a backup file but no stored info, the backup is replaced so that file and info
            // agree again.
            if (!TextUtils.isEmpty(copyFile(oldPlugin.getAbsolutePath(), path))) {
                LogUtils2.logDebugWithTag(logTag, "oldPlugin infor not exit,,copy success");
                PrefsUtils.putString2("plugin_backup_info", GsonUtils.getInstance().toJson(pluginInfo));
            } else {
                LogUtils2.logDebugWithTag(logTag, "oldPlugin infor not exit, copy fail");
            }
        }
    }

    /**
     * Runs the whole load on the worker thread. pluginSource is filled by run and then read by the
     * helpers and the load listener.
     */
    private static class PluginLoadRunnable implements Runnable {
        private PluginLoader loader;

        private PluginSource pluginSource;
        private PluginInitListener callback;

        PluginLoadRunnable(PluginLoader loader, PluginInitListener callback) {
            this.loader = loader;
            this.callback = callback;
        }

        /**
         * The listener is added before loadPlugin is called, so the result of this load, and of
         * any backup load it starts, reaches it.
         */
        private void installPlugin() {
            if (pluginSource != null) {
                PluginManager.getInstance().addListener(new PluginManager.PluginLoadListener() {

                    /*
                     * 插件加载成功
                     */
                    @Override
                    public void onPluginLoaded(@NonNull final LoadedPlugin plugin) {
                        // onPluginLoaded fires for both the main path and the backup path.
                        // plugin.getApkPath tells which one succeeded.
                        LogUtils2.logDebugWithTag(logTag, "load plugin success, path is " + pluginSource.getPath());
                        //加载的不是备份插件
                        if (!isBackupPath(plugin.getApkPath())) {
                            //上报加载本地插件成功的次数
                            StatisticsHelper.reportEvent(new String[]{"patch_install_success"});
                            //备份本地插件
                            loader.backupPlugin(pluginSource.getPath(), pluginSource.getInfo());
                        } else {
                            //上报加载备份插件成功的次数
                            StatisticsHelper.reportEvent(new String[]{"patch_install_backup_success"});
                        }
                        // Statistics get the version of the chosen source even when the backup was
                        // what actually loaded.
                        if (pluginSource.getInfo() != null) {
                            StatisticsHelper.setVersion(pluginSource.getInfo().getVersion(), pluginSource.getInfo().getVersionName());
                        }
                        // The success callback is posted to the main thread, while the failure
                        // callbacks in run are called on this worker thread.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onInitSuccess(plugin);
                            }
                        });
                    }

                    /*
                     * 加载插件失败
                     */
                    @Override
                    public void onPluginLoadFailed(String pathOfError) {
                        // Falls back only once. A failure of the backup path itself reaches the
                        // else branch, as does the case where no backup with the current build
                        // number exists.
                        if (!isBackupPath(pathOfError) && hasValidBackup()) {
                            StatisticsHelper.reportEvent(new String[]{"patch_install_fail"});
                            StatisticsHelper.reportEvent(new String[]{"patch_install_backup_start"});
                            //加载备份插件
                            PluginManager.getInstance().loadPlugin(loader.getBackupPath());
                        } else {
                            // Reports backup failure even when the main load failed and no valid
                            // backup existed.
                            StatisticsHelper.reportEvent(new String[]{"patch_install_backup_fail"});
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onInitFailed();
                                }
                            });
                        }
                    }
                });
                // Starts the load with the chosen private-directory path. The result arrives
                // through the listener registered above.
                StatisticsHelper.reportEvent(new String[]{"patch_install_start"});
                PluginManager.getInstance().loadPlugin(pluginSource.getPath());
            } else {
                // A null source fails immediately on this thread without touching PluginManager.
                callback.onInitFailed();
            }
        }

        /**
         * Exact string comparison with getBackupPath, as used to tell backup loads from normal
         * ones in both listener callbacks.
         */
        private boolean isBackupPath(String path) {
            if (loader != null && !TextUtils.isEmpty(loader.getBackupPath())) {
                return loader.getBackupPath().equals(path);
            }
            return false;
        }

        /**
         * Hashes the file at the chosen path. Public sources must match the MD5 stored in
         * publicInfo, an empty stored MD5 counts as a mismatch, and a "private" source is accepted
         * without comparison.
         */
        private boolean checkMd5(PluginSource pluginSource) {
            if (pluginSource != null) {
                String currentMd5 = Md5Utils2.md5File(new File(pluginSource.getPath()));
                if ("public".equals(pluginSource.getType())) {
                    String realMd5 = loader.publicInfo.getMd5();
                    if (!TextUtils.isEmpty(realMd5)) {
                        return realMd5.equalsIgnoreCase(currentMd5);
                    } else {
                        return false;
                    }
                } else if ("assets".equals(pluginSource.getType())) {
                    String realMd5 = SdkBuildConfig.serverUrl;
                    return realMd5.equalsIgnoreCase(currentMd5);
                }

                return true;
            } else {
                return false;
            }
        }

        /*
         * 校验备份插件是否有效
         */
        private boolean hasValidBackup() {
            // The backup is valid only when its stored version equals the current buildNumber, so
            // a backup from an earlier build is never loaded.
            if (backupFileExists()) {
                String json = PrefsUtils.getString2("plugin_backup_info", "");
                PluginPackageInfo backupInfo = GsonUtils.getInstance().fromJson(json, PluginPackageInfo.class);
                //如果与build的版本号相同，则有效
                if (backupInfo != null && SdkBuildConfig.buildNumber == backupInfo.getVersion()) {
                    return true;
                }
            }

            return false;
        }

        //判断备份文件是否存在
        private boolean backupFileExists() {
            // getBackupPath never returns empty here, so the emptiness test only guards against a
            // changed path builder.
            String path = loader.getBackupPath();
            try {
                if (!TextUtils.isEmpty(path)) {
                    return new File(path).exists();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Starts the update check with the chosen source's info, and skips it when there is no
         * info.
         */
        private void runUpdate() {
            if (pluginSource != null) {
                PluginPackageInfo info = pluginSource.getInfo();
                if (info == null) {
                    return;
                }
                new UpdateHelper(PluginManager.getInstance().getContext(), pluginSource.getInfo()).checkUpdate();
            }
        }

        @Override
        public void run() {
            // Any exception is only reported to statistics, and the callback is not called on that
            // path.
            try {
                if (loader == null) {
                    //插件初始化失败
                    callback.onInitFailed();
                    return;
                } else {
                    // Selection copies files, so it runs here off the main thread before anything
                    // is loaded.
                    pluginSource = loader.choosePlugin();
                    if (pluginSource != null && pluginSource.getInfo() != null) {
                        if (null != loader.application) {
                            // Statistics are initialised with the chosen plugin's version before
                            // the first event, including the path-failure event below.
                            StatisticsHelper.init(
                                    loader.application,
                                    loader.application.getString(R.string.plugin_news2345_wlb_appkey),
                                    loader.application.getString(R.string.plguin_news2345_wlb_project_name),
                                    pluginSource.getInfo().getVersion(),
                                    pluginSource.getInfo().getVersionName()
                            );
                        }
                        // An empty path means the extract, copy or move for the chosen source
                        // failed. The event name carries the source type, such as
                        // "get_plugin_path_fail_plugin_path_assets".
                        if (TextUtils.isEmpty(pluginSource.getPath())) {
                            StatisticsHelper.reportEvent(new String[]{"get_plugin_path_fail_plugin_path_" + pluginSource.getType()});
                            LogUtils2.logErrorWithTag(logTag, "插件copy失败，from " + pluginSource.getType() + ", plugin infor is " + pluginSource.getInfo());
                            callback.onInitFailed();
                            return;
                        }

                        StatisticsHelper.reportEvent(new String[]{"get_plugin_path_success_plugin_path_" + pluginSource.getType()});
                        LogUtils2.logDebugWithTag(logTag, "插件copy成功，from " + pluginSource.getType() + ", plugin infor is " + pluginSource.getInfo());

                        // The update check runs before the MD5 check, so it also runs when the
                        // plugin is then rejected.
                        runUpdate();

                        // Debug builds skip the MD5 check entirely.
                        if (!SdkBuildConfig.debugEnabled && !checkMd5(pluginSource)) {
                            LogUtils2.logWarn(logTag, "checkMd5 fail on load plugin");
                            /*statistics*/
                            if ("assets".equals(pluginSource.getType())) {
                                StatisticsHelper.reportEvent(new String[]{"plugin_md5_error_from_asset"});
                            } else if ("public".equals(pluginSource.getType())) {
                                StatisticsHelper.reportEvent(new String[]{"plugin_md5_error_from_public"});
                                // A public plugin that failed the check has already been moved to
                                // privateFile. Deleting it and its stored info means the next
                                // choosePlugin finds neither and takes the assets or public
                                // branch.
                                loader.privateFile.delete();
                                PrefsUtils.remove2("plugin_info");
                            }
                            // Reports failure without trying the backup, because the backup
                            // fallback lives only in the load listener.
                            callback.onInitFailed();
                        } else {
                            //开始安装插件
                            installPlugin();
                        }
                    } else {
                        callback.onInitFailed();
                        return;
                    }
                }
            } catch (Exception e) {
                // Errors are sent to the same reporter that the copy helpers use.
                StatisticsHelper.reportPluginError(e);
            }
        }
    }
}
