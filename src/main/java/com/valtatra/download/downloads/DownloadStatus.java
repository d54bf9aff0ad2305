/*
 * Static helpers for download directory names and status-code ranges. Each directory getter reads
 * its string resource once and caches it in a static field; it reads the resource again only while
 * the cached value is empty. The per-type directories join the base sub-directory and a
 * type-specific resource with no separator added between them. The range checks sort status codes
 * into 200–299 for success and 400–599 for error, and either range counts as completed.
 */
package com.valtatra.download.downloads;

import android.text.TextUtils;

import com.valtatra.R;
import com.valtatra.common.AppContext;

public class DownloadStatus {

    private static String subDir;
    private static String apkDir;
    private static String otherDir;
    private static String imgDir;
    private static String videoDir;
    private static String musicDir;

    public static String getSubDir() {
        if (TextUtils.isEmpty(subDir)) {
            subDir = AppContext.getContext().getString(R.string.download_sub_dir);
        }
        return subDir;
    }

    public static String getApkDir() {
        if (TextUtils.isEmpty(apkDir)) {
            apkDir = getSubDir() + AppContext.getContext().getString(R.string.download_sub_dir_apk);
        }
        return apkDir;
    }

    public static String getOtherDir() {
        if (TextUtils.isEmpty(otherDir)) {
            otherDir = getSubDir() + AppContext.getContext().getString(R.string.download_sub_dir_other);
        }
        return otherDir;
    }

    public static String getImgDir() {
        if (TextUtils.isEmpty(imgDir)) {
            imgDir = getSubDir() + AppContext.getContext().getString(R.string.download_sub_dir_img);
        }
        return imgDir;
    }

    public static String getVideoDir() {
        if (TextUtils.isEmpty(videoDir)) {
            videoDir = getSubDir() + AppContext.getContext().getString(R.string.download_sub_dir_video);
        }
        return videoDir;
    }

    public static String getMusicDir() {
        if (TextUtils.isEmpty(musicDir)) {
            musicDir = getSubDir() + AppContext.getContext().getString(R.string.download_sub_dir_music);
        }
        return musicDir;
    }

    /**
     * Returns whether the status is a success (i.e. 2xx).
     */
    public static boolean isSuccessCode(int status) {
        return status >= 200 && status < 300;
    }
    /**
     * Covers both 4xx and 5xx; ActiveCounter.showNotification uses it to choose the failed text
     * over the paused one.
     */
    public static boolean isClientErrorCode(int status) {
        return status >= 400 && status < 600;
    }

    /**
     * Equals isSuccessCode or isClientErrorCode: 204 and 503 count as completed, while 192 and 302
     * do not.
     */
    public static boolean isCompletedCode(int status) {
        return ((status >= 200) && (status < 300))
                || ((status >= 400) && (status < 600));
    }
}
