/*
 * Loader for three player libraries (ffmpeg, sdl and player), kept as a lazily created singleton.
 * The constructor gives the base the type "player" and the version last stored under
 * SP_KEY_PLAYER_SO_VERSION, "1" by default, and saveSoVersion writes back to that key.
 * isInitialized checks that all three files exist in the lib directory and loads them on demand;
 * initializeLoad uses it to skip the network after the first request. After unzip, verifySoMd5
 * reads player.txt, a JSON list of names and hashes, and deletes the directory with failure code 5
 * on any mismatch.
 */
package com.galdetix.minivideoplayer.soload.loader;

import android.text.TextUtils;

import com.galdetix.minivideoplayer.utils.FileUtils;
import com.galdetix.minivideoplayer.utils.LogUtils;
import com.galdetix.minivideoplayer.utils.Md5Utils;
import com.galdetix.minivideoplayer.utils.SPUtils;
import com.galdetix.minivideoplayer.utils.statistic.StatisticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerSoLoader extends BaseSoLoader {

    private static final String PLAYER_SO_FFMPEG = "libijkffmpeg.so";
    private static final String PLAYER_SO_SDL = "libijksdl.so";
    private static final String PLAYER_SO_PLAYER = "libijkplayer.so";

    private static final String SP_KEY_PLAYER_SO_VERSION = "sp_key_player_so_version";

    private static final String PLAYER_SO_VERSION = "1";

    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_SO_NAME = "soName";
    private static final String JSON_KEY_MD5 = "md5";
    private static final String FILE_SUFFIX = ".txt";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PlayerSoLoader sInstance;

    private PlayerSoLoader() {
        String soVersion = SPUtils.getString(SP_KEY_PLAYER_SO_VERSION, PLAYER_SO_VERSION);
        init("player", soVersion);
    }

    public static PlayerSoLoader getInstance() {
        if (sInstance == null) {
            synchronized (PlayerSoLoader.class) {
                if (sInstance == null) {
                    sInstance = new PlayerSoLoader();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isInitialized() {
        // Fast path once loadSo has succeeded; later calls return at once.
        if (mIsSoAvailabled) {
            return mIsSoAvailabled;
        }
        List<String> soList = getLoadLibs();
        if (soList == null || soList.size() == 0) {
            return false;
        }
        File dir = new File(mLibPath);
        if (dir.exists() && dir.isDirectory()) {
            String[] fileNamesInDir = dir.list();
            if (fileNamesInDir != null) {
                try {
                    // binarySearch needs a sorted array; if any of the three names is missing, the
                    // method returns false without loading.
                    Arrays.sort(fileNamesInDir);
                    for (String soFileName :
                            soList) {
                        if (Arrays.binarySearch(fileNamesInDir, soFileName) < 0) {
                            return false;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.d("PlayerSoLoader isInitialized binarySearch error");
                }
                if (!mIsSoLoaded) {
                    // The files exist but are not loaded yet, so loadSo runs here and its result
                    // becomes the answer.
                    return loadSo();
                }
                return true;
            }
        }
        // Reached only when the directory is missing or unlistable, and mIsSoAvailabled was false
        // at the top, so this returns false.
        return mIsSoAvailabled;
    }

    @Override
    public void initializeLoad() {
        //已请求过so更新信息且so可用时，直接回调加载完毕
        if (mAlreadyRequestData && isInitialized()) {
            LogUtils.d("已经请求过so更新信息且so可用，回调so加载完成");
            callbackCompletion();
            return;
        }
        super.initializeLoad();
    }

    @Override
    public List<String> getLoadLibs() {
        // loadSo loads in this order: ffmpeg, then sdl, then player.
        List<String> soList = new ArrayList<>();
        soList.add(PLAYER_SO_FFMPEG);
        soList.add(PLAYER_SO_SDL);
        soList.add(PLAYER_SO_PLAYER);
        return soList;
    }

    @Override
    void verifySoMd5() {
        StatisticUtils.onWuLinBangEvent("mini_video_player_so_verify_start");
        try {
            // Reads the list file at the lib path plus "/player.txt", built from mSoType and
            // FILE_SUFFIX.
            String md5Content = FileUtils.readFileContent(mLibPath + File.separator + mSoType + FILE_SUFFIX);
            if (TextUtils.isEmpty(md5Content)) {
                callbackAndDelete();
                LogUtils.d("verifySoMd5 so md5信息文件内容为空 删除so文件");
                return;
            }
            JSONObject json = new JSONObject(md5Content);
            JSONArray md5Array = json.optJSONArray(JSON_KEY_DATA);
            if (md5Array == null || md5Array.length() <= 0) {
                callbackAndDelete();
                LogUtils.d("verifySoMd5 so md5信息文件json数据不对  删除so文件");
                return;
            }
            // Only entries named after one of the three libraries are hashed; other entries are
            // not checked but still send a pass event, and a library not listed is not hashed.
            for (int i = 0; i < md5Array.length(); i++) {
                JSONObject soObj = md5Array.optJSONObject(i);
                if (soObj != null) {
                    String soName = soObj.optString(JSON_KEY_SO_NAME);
                    String md5 = soObj.optString(JSON_KEY_MD5);
                    if (TextUtils.equals(soName, PLAYER_SO_FFMPEG)) {
                        String md5Ffmpeg = Md5Utils.getFileMD5(new File(mLibPath, PLAYER_SO_FFMPEG));
                        if (!TextUtils.equals(md5Ffmpeg, md5)) {
                            callbackAndDelete();
                            sendSoVerifyEvent(soName, false);
                            LogUtils.d("verifySoMd5 " + PLAYER_SO_FFMPEG + " md5 校验不通过");
                            return;
                        }
                    } else if (TextUtils.equals(soName, PLAYER_SO_PLAYER)) {
                        String md5Player = Md5Utils.getFileMD5(new File(mLibPath, PLAYER_SO_PLAYER));
                        if (!TextUtils.equals(md5Player, md5)) {
                            callbackAndDelete();
                            sendSoVerifyEvent(soName, false);
                            LogUtils.d("verifySoMd5 " + PLAYER_SO_PLAYER + " md5 校验不通过");
                            return;
                        }
                    } else if (TextUtils.equals(soName, PLAYER_SO_SDL)) {
                        String md5Sdl = Md5Utils.getFileMD5(new File(mLibPath, PLAYER_SO_SDL));
                        if (!TextUtils.equals(md5Sdl, md5)) {
                            callbackAndDelete();
                            sendSoVerifyEvent(soName, false);
                            LogUtils.d("verifySoMd5 " + PLAYER_SO_SDL + " md5 校验不通过");
                            return;
                        }
                    }
                    sendSoVerifyEvent(soName, true);
                }
            }
            // Reached only if every matching entry passed; this method does not call loadSo.
            callbackCompletion();
            StatisticUtils.onWuLinBangEvent("mini_video_player_so_verify_success");
            LogUtils.d("verifySoMd5 so md5 校验通过");
        } catch (Throwable e) {
            e.printStackTrace();
            callbackAndDelete();
        }
    }

    @Override
    protected void saveSoVersion(String version) {
        SPUtils.putString(SP_KEY_PLAYER_SO_VERSION, version);
    }

    private void callbackAndDelete() {
        // The whole lib directory is deleted, so the next isInitialized check finds no libraries
        // and returns false.
        FileUtils.deleteFile(mLibPath);
        callbackFailed(5);
    }

    private void sendSoVerifyEvent(String soName, boolean isSuccess) {
        String eventName = "";
        if (TextUtils.isEmpty(soName)) {
            return;
        }
        // e.g. "mini_video_player_libijkffmpeg.so_verify_pass"; an empty name sends no event.
        eventName = "mini_video_player_" + soName;
        if (isSuccess) {
            eventName += "_verify_pass";
        } else {
            eventName += "_verify_not_pass";
        }
        StatisticUtils.onWuLinBangEvent(eventName);
    }
}
