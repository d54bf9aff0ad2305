package com.valtatra.download.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.ImageView;

import com.valtatra.R;
import com.valtatra.download.downloads.DownloadHelpers;
import com.valtatra.download.downloads.DownloadInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Texts, progress and icons for the rows of the download list, and file clean-up after rows are
 * deleted.
 */
public class DownloadProgressUtils {

    /**
     * The task's title, else the saved file's name, else the last segment of its URL.
     */
    public static String getTitle(DownloadInfo item) {
        // A null item yields an empty title rather than an exception, because the title is only
        // ever shown as text.
        if (item == null) {
            return "";
        }
        if (!TextUtils.isEmpty(item.title)) {
            return item.title;
        }
        if (!TextUtils.isEmpty(item.dataPath)) {
            return new File(item.dataPath).getName();
        }
        // With no '/' in the URI, lastIndexOf gives -1 and the whole URI is returned. A URI ending
        // in '/' gives "".
        if (!TextUtils.isEmpty(item.uri)) {
            return item.uri.substring(item.uri.lastIndexOf('/') + 1);
        }
        return "";
    }

    /**
     * Size of a finished file: its total, or the bytes received when the total was never known.
     */
    public static String getSizeText(Context context, DownloadInfo item) {
        // A total of zero or less means the server never sent a length, so the bytes actually
        // received stand in.
        long size = item.totalBytes > 0 ? item.totalBytes : item.currentBytes;
        return Formatter.formatFileSize(context, size);
    }

    /**
     * When the download last changed, e.g. "2026-12-14 09:30".
     */
    public static String getCompletedText(DownloadInfo item) {
        // lastMod is read as milliseconds since the epoch. Locale.US keeps the digits ASCII on
        // every device.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(item.lastMod));
    }

    /**
     * "received/total", or only the bytes received while the total is unknown.
     */
    public static String getProgressText(Context context, DownloadInfo item) {
        String current = Formatter.formatFileSize(context, item.currentBytes);
        // While the total is unknown, a "/0B" suffix would be misleading, so only the received
        // bytes are shown.
        if (item.totalBytes <= 0) {
            return current;
        }
        return current + "/" + Formatter.formatFileSize(context, item.totalBytes);
    }

    /**
     * Percentage 0 to 100; 0 while the total is unknown.
     */
    public static int getProgress(DownloadInfo item) {
        if (item == null || item.totalBytes <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps integer precision, e.g. 3 of 8 bytes gives 300 / 8 =
        // 37. The min caps rows that received more than the announced total.
        return (int) Math.min(100, item.currentBytes * 100 / item.totalBytes);
    }

    /**
     * Bytes per second as "0B/s", "512B/s", "12.5KB/s" or "1.2MB/s".
     */
    public static String formatSpeed(long speed) {
        if (speed < 1024) {
            // A negative speed is shown as "0B/s".
            return Math.max(speed, 0) + "B/s";
        }
        if (speed < 1024 * 1024) {
            // For example, 1536 gives "1.5KB/s". Locale.US keeps the decimal point a dot.
            return String.format(Locale.US, "%.1fKB/s", speed / 1024f);
        }
        return String.format(Locale.US, "%.1fMB/s", speed / (1024f * 1024f));
    }

    /**
     * Icon by file type. A finished APK (state 1) shows the app's own icon read from the file.
     */
    public static void loadIcon(Context context, ImageView view, int state, DownloadInfo item) {
        if (view == null || item == null) {
            return;
        }
        // Without a saved path the title's extension is used to guess the type.
        String name = TextUtils.isEmpty(item.dataPath) ? getTitle(item) : item.dataPath;
        String lowerName = name.toLowerCase(Locale.US);
        String mime = item.mimeType == null ? "" : item.mimeType;
        boolean isApk = lowerName.endsWith(".apk") || mime.startsWith("application/vnd.android.package");
        // Only a finished file is complete enough to parse as an archive.
        if (isApk && state == 1 && !TextUtils.isEmpty(item.dataPath)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(item.dataPath, 0);
            if (info != null && info.applicationInfo != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Both paths are set so that loadIcon can read the icon out of the archive file;
                // otherwise it falls back to a generic icon.
                appInfo.sourceDir = item.dataPath;
                appInfo.publicSourceDir = item.dataPath;
                view.setImageDrawable(appInfo.loadIcon(pm));
                return;
            }
        }
        int icon;
        // The APK check comes first because such files may carry a generic mime type.
        if (isApk) {
            icon = R.drawable.download_icon_apk;
        } else if (mime.startsWith("image/")) {
            icon = R.drawable.download_icon_image;
        } else if (mime.startsWith("video/")) {
            icon = R.drawable.download_icon_video;
        } else if (mime.startsWith("audio/")) {
            icon = R.drawable.download_icon_music;
        } else {
            icon = R.drawable.download_icon_other;
        }
        view.setImageResource(icon);
    }

    /**
     * Called after rows were removed from the list and from the download manager: deletes their
     * files when the user asked for it.
     */
    public static void onItemsDeleted(List<DownloadInfo> items, boolean deleteFile) {
        if (items == null) {
            return;
        }
        for (DownloadInfo item : items) {
            // The rows are already gone, so this only decides whether their files on disk go too.
            // Items without a path are skipped.
            if (deleteFile && !TextUtils.isEmpty(item.dataPath)) {
                DownloadHelpers.deleteLocalFile(item.dataPath);
            }
        }
    }
}
