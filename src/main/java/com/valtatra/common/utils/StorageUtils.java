package com.valtatra.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/** External storage roots and their free space. */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The primary external storage path, or null when it is not mounted. */
    public static String getSdCardPath(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return getSdcardRootPath();
    }

    /**
     * Does not check that the storage is mounted; getSdCardPath does.
     */
    public static String getSdcardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The root of a second (removable) storage volume, or null when there is none. */
    public static String getSecondSdcardRootPath(Context context) {
        // Index 0 is the primary storage. Index 1 is the first secondary volume and is null while
        // it is unmounted.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        // Cuts off the app-specific tail: "/storage/sd1/Android/data/pkg/files" -> "/storage/sd1".
        // A path without "/Android/" is returned whole.
        int i = path.indexOf("/Android/");
        return i > 0 ? path.substring(0, i) : path;
    }

    public static String getSdcardAvailableSpace(Context context) {
        return availableSpace(context, getSdcardRootPath());
    }

    public static String getSecondSdcardAvailableSpace(Context context) {
        return availableSpace(context, getSecondSdcardRootPath(context));
    }

    /**
     * A null path or a failing StatFs reports 0 bytes, still formatted.
     */
    private static String availableSpace(Context context, String path) {
        long bytes = 0;
        if (path != null) {
            try {
                StatFs stat = new StatFs(path);
                bytes = stat.getAvailableBytes();
            } catch (Exception e) {
                LogUtils2.e("StorageUtils", "availableSpace: " + e);
            }
        }
        return Formatter.formatFileSize(context, bytes);
    }
}
