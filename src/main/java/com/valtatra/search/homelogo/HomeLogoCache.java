/*
 * Keeps the search home logo images in a cache directory and the logo descriptor as JSON in
 * preferences. updateLogo works on a background thread and compares the stored descriptor's
 * version with the new one. When they differ, it wipes the directory, starts one download per
 * entry and saves the new descriptor. Each download writes to a ".tmp" file and renames it on
 * success, then tells the weakly held listener which entry code arrived. The directory is fixed
 * once in the static initializer, and if that throws, cacheDir stays null and every download is
 * skipped.
 */
package com.valtatra.search.homelogo;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.okhttp.manager.HttpClient2;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.FileUtils2;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ThreadUtils;
import com.valtatra.search.searchengine.model.SearchEngineBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class HomeLogoCache {

    /**
     * Codes matched against SearchHomeData.code; the ENGINE_OTHER entry serves every engine whose
     * code is not ENGINE_BAIDU.
     */
    static final String ENGINE_BAIDU = "Baidu";
    static final String ENGINE_OTHER = "other";
    /**
     * Preference key for the last accepted descriptor; its version decides whether updateLogo
     * downloads anything.
     */
    private static final String KEY_SEARCH_HOME_LOGO = "SearchHomeLogo";

    private static String cacheDir;
    /**
     * Only one listener is held, and each setListener replaces the previous one; being weak, it
     * does not keep the listener alive.
     */
    private static WeakReference<LogoUpdateListener> listenerRef;

    static {
        // External cache is used when storage is mounted or not removable and getExternalCacheDir
        // exists; if that directory is null or missing, dir keeps its initial value and the
        // internal cache is not tried.
        try {
            String dir = "";
            //先判断是否有SD卡，如果有用SD卡缓存
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {

                File dirFile = AppContext.getContext().getExternalCacheDir();
                if (dirFile != null && dirFile.exists()) {
                    dir = dirFile.getPath();
                }
            }
            //不能使用SD卡，用手机卡
            else {
                dir = AppContext.getContext().getCacheDir().getPath();
            }
            // The path ends with a separator so callers can append a file name directly.
            cacheDir = dir + File.separator + "2345Search/Cache/SearchLogo/";//得到最后的路径
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the static initializer failed.
     */
    static String getCacheDir2() {
        return cacheDir;
    }

    public static void setListener(LogoUpdateListener l) {
        listenerRef = new WeakReference<>(l);
    }

    /**
     * Nothing is scheduled for a null descriptor; comparison and saving happen off the calling
     * thread.
     */
    public static void updateLogo(final SearchEngineBean.SearchHomeLogo newLogo) {
        if (newLogo == null) {
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                SearchEngineBean.SearchHomeLogo oldLogo = loadSavedLogo();
                // A missing or unparsable saved descriptor counts as version "", so any new
                // non-empty version triggers downloads; e.g. stored "3" and new "3" does nothing,
                // new "4" downloads and saves.
                String oldVersion = oldLogo == null? "" : oldLogo.version;
                if (!TextUtils.equals(oldVersion, newLogo.version)) {
                    downloadLogos(newLogo.data);
                    // The descriptor is saved even when its data list is empty, in which case
                    // downloadLogos returns without clearing the old files.
                    PreferenceUtils.putString(KEY_SEARCH_HOME_LOGO, JSON.toJSONString(newLogo));
                }
            }
        });
    }

    /**
     * Returns null both when nothing is stored and when the JSON fails to parse; callers treat
     * both as no logo.
     */
    static SearchEngineBean.SearchHomeLogo loadSavedLogo() {
        String logodata = PreferenceUtils.getString(KEY_SEARCH_HOME_LOGO, "");
        SearchEngineBean.SearchHomeLogo logo = null;
        if (!TextUtils.isEmpty(logodata)) {
            try {
                logo = JSON.parseObject(logodata, SearchEngineBean.SearchHomeLogo.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return logo;
    }

    private static void downloadLogos(List<SearchEngineBean.SearchHomeLogo.SearchHomeData> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Every old file is removed before any new download starts, so files from previous
        // versions do not accumulate.
        clearCacheDir();
        for (SearchEngineBean.SearchHomeLogo.SearchHomeData d : datas) {
            if (d != null) {
                // Null entries are skipped; each entry downloads independently, so one failure
                // does not stop the others.
                downloadLogo(d.imgUrl, d.code);
            }
        }
    }

    private static void clearCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }
        FileUtils2.delete(cacheDir);
    }

    static void downloadLogo(String url, final String engineCode) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cacheDir)) {
            return;
        }
        // The final name comes from FileUtils2.urlToFileName, the same derivation
        // HomeLogoController uses to find the file, so both must stay in step; the ".tmp" suffix
        // keeps a partly written file from being found under that name.
        final String filename = FileUtils2.urlToFileName(url) + ".tmp";
        HttpClient2.download(url, new FileCallback(cacheDir, filename) {
            @Override
            public void onSuccess(Response<File> response) {
                File file = response.body();
                if (file != null) {
                    String path = file.getPath();
                    if (path.endsWith(".tmp")) {
                        // Strips the four characters of ".tmp", e.g. ".../abc.tmp" becomes
                        // ".../abc"; the rename result is not checked before the listener is told.
                        file.renameTo(new File(path.substring(0, path.length() - 4)));
                        if (listenerRef != null) {
                            LogoUpdateListener listener = listenerRef.get();
                            if (listener != null) {
                                listener.onLogoUpdated(engineCode);
                            }
                        }
                    }
                    else {
                        // A body without the ".tmp" suffix is removed by its expected temporary
                        // name.
                        FileUtils2.delete(cacheDir + filename);
                    }
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // Removes any partly written temporary file so it cannot be mistaken for a
                // finished one.
                FileUtils2.delete(cacheDir + filename);
            }
        });
    }

    /**
     * Receives the code of the entry whose file was just renamed.
     */
    public interface LogoUpdateListener {
        void onLogoUpdated(String updatedLogoEngine);
    }
}
