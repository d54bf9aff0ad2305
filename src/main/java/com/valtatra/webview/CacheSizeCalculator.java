/*
 * Works out how many bytes a cache may use from the capacity and free space of a storage volume.
 * The constructor asks its StorageInfo for total and available bytes, passes them to
 * computeCacheSize, and fixes maxSize once as a quarter of that result. When a MinSizeSource is
 * given, its value replaces the quarter if it is larger; getMaxSize only reads the stored value.
 * StatFsStorageInfo reads byte counts from a StatFs on a path, and FileCacheSizeSource reports the
 * length of an ApplicationCache.db file as that floor.
 */
package com.valtatra.webview;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import com.valtatra.common.AppContext;

import java.io.File;

public class CacheSizeCalculator {

    public interface StorageInfo {

        /**
         * @return the available storage in bytes.
         */
        long getAvailableBytes();

        /**
         * @return the total storage in bytes.
         */
        long getTotalBytes();
    }

    public interface MinSizeSource {
        long getMinSize();
    }

    private static long NOT_SET_SIZE = -1;

    private StorageInfo storage;

    private final long totalSize;
    private long maxSize;
    private final Context context = AppContext.getContext();

    public CacheSizeCalculator(StorageInfo storage, MinSizeSource sizeSource) {
        // storage must be set before computeStorageLimit runs, because that method reads it.
        // Example: a 512 MiB limit gives a quarter of 128 MiB, and a larger minimum such as 200
        // MiB replaces it.
        this.storage = storage;
        this.totalSize = computeStorageLimit();
        if (sizeSource != null) {
            this.maxSize = Math.max(totalSize / 4, sizeSource.getMinSize());
        } else {
            this.maxSize = totalSize / 4;
        }
    }

    /**
     * Returns 0 unless free is positive and no more than a positive capacity. Example: a capacity
     * of 16 GiB is 16384 MiB, floor(log10) of that is 4, so the divisor is 2 << 4 = 32 and the
     * candidate is 512 MiB; with 2 GiB free the half-free bound is 1 GiB, so 512 MiB is returned.
     */
    static long computeCacheSize(long capacity, long free) {
        long size = 0;
        if (capacity > 0 && free > 0 && free <= capacity) {
            // Capacity divided by a power of two that grows with its size in MB, at most half of the free space.
            long cacheSize = (long) Math.min(
                    Math.floor(capacity / (2 << (int) Math.floor(Math.log10(capacity / (1024 * 1024L))))),
                    Math.floor(free / 2L));

            // A result under 1 MiB counts as no cache at all.
            if (cacheSize < (1024 * 1024)) {
                return 0;
            }

            // Round up to whole megabytes.
            long roundUp = cacheSize % (1024 * 1024) != 0 ? 1 : size;
            // Example: 300.5 MiB becomes 301 MiB, while an exact 512 MiB stays unchanged.
            return (cacheSize / (1024 * 1024) + roundUp) * 1024 * 1024;
        }
        return 0;
    }

    public long getMaxSize() {
        return this.maxSize;
    }

    private long computeStorageLimit() {
       long free = storage.getAvailableBytes();
       return computeCacheSize(storage.getTotalBytes(), free);
    }


    public static class FileCacheSizeSource implements MinSizeSource {

        private String directoryPath;

        public FileCacheSizeSource(String directoryPath) {
            this.directoryPath = directoryPath;
        }

        @Override
        public long getMinSize() {
            File fileDir = new File(directoryPath + File.separator + "ApplicationCache.db");
            // File.length gives 0 when the file does not exist, so a missing database raises no
            // floor.
            return fileDir.length();
        }
    }

    public static class StatFsStorageInfo implements StorageInfo {
        private StatFs stat;

        public StatFsStorageInfo(String rootPath) {
            stat = new StatFs(rootPath);
        }

        @Override
        public long getAvailableBytes() {

            long blockSize;
            long availableBlocks;
            // The long getters, available from API 18, hold block counts and sizes too large for
            // int on big volumes; older releases fall back to the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            return availableBlocks * blockSize;
        }

        @Override
        public long getTotalBytes() {
            long blockSize;
            long totalBlocks;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            } else {
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
            }
            return totalBlocks * blockSize;
        }
    }
}
