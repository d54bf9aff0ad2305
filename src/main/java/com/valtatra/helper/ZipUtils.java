/*
 * Unpacks a zip archive, from a File or a stream, into a fresh subdirectory and reports the
 * outcome as an int code. Both public entry points check their input, create the parent directory,
 * delete any existing subdirectory and recreate it empty. They then hand off to a private
 * extractor that writes each entry beneath it, skipping entries whose canonical path falls
 * outside. Codes: 0 success, -1 exception, -2 bad arguments, -3 bad stream arguments, -4 directory
 * not created, -5 file not created, -6 old subdirectory not deleted. On success the tree is logged
 * file by file.
 */
package com.valtatra.helper;

import android.text.TextUtils;

import com.valtatra.common.utils.LogUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 解压zip文件
     *
     * @param zipFile      zip文件
     * @param targetDir    目的地路径
     * @param zipSubDir    目的地子路径
     */
    public static int unzipFile(File zipFile, String targetDir, String zipSubDir) {
        // zipSubDir is required because extraction always goes into targetDir joined with
        // zipSubDir.
        if (zipFile == null || TextUtils.isEmpty(zipSubDir) || TextUtils.isEmpty(targetDir)) {
            return -2;
        }
        File targetDirParent = new File(targetDir);
        if (targetDirParent == null || !targetDirParent.exists()) {
            if (!targetDirParent.mkdirs()) {
                return -4;
            }
        }


        // For example, targetDir /data/res and zipSubDir skin give /data/res/skin as the
        // extraction root.
        targetDir = targetDir + File.separator + zipSubDir;

        File targetDirFile = new File(targetDir);
        if (targetDirFile != null && targetDirFile.exists()) {
            // Earlier contents are removed so that files missing from this archive do not survive;
            // a failed delete aborts with -6.
            if (!deleteRecursively(targetDirFile)) {
                return -6;
            }
        }

        if (!targetDirFile.mkdirs()) {
            return -4;
        }


        // The rebuilt path, not the original targetDir, is passed on.
        return extractZipFile(zipFile, targetDir);
    }

    //解压文件流
    public static int unzipStream(InputStream inputStream, String targetDir, String zipSubDir) {
        // Mirrors unzipFile step for step and differs only in the extractor it calls.
        if (inputStream == null || TextUtils.isEmpty(targetDir) || TextUtils.isEmpty(zipSubDir)) {
            return -2;
        }

        File targetDirParent = new File(targetDir);
        if (targetDirParent == null || !targetDirParent.exists()) {
            if (!targetDirParent.mkdirs()) {
                return -4;
            }
        }

        targetDir = targetDir + File.separator + zipSubDir;

        File targetDirFile = new File(targetDir);
        if (targetDirFile != null && targetDirFile.exists()) {
            if (!deleteRecursively(targetDirFile)) {
                return -6;
            }
        }

        if (!targetDirFile.mkdirs()) {
            return -4;
        }

        return extractZipStream(inputStream, targetDir);
    }

    private static int extractZipFile(File zipFile, String targetDir) {

        File targetDirFile = new File(targetDir);
        if (zipFile == null || targetDirFile == null) {
            return -4;
        }

        if (!targetDirFile.exists()) {
            if (!targetDirFile.mkdirs()) {
                return -4;
            }
        }

        ZipFile zip = null;
        try {
            // The ZipFile is closed in the finally block on every path.
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();

                // An entry name such as ../x resolves outside the root and is skipped silently
                // rather than failing the whole extraction.
                if (!isInsideDir(targetDirFile, new File(targetDir, name))) {
                    continue;
                }

                if (entry.isDirectory()) {
                    File entryDir = new File(targetDir, name);
                    if (!entryDir.exists()) {
                        if (!entryDir.mkdirs()) {
                            return -4;
                        }
                    }
                } else {
                    File outFile = new File(targetDir, name);

                    File parent = outFile.getParentFile();
                    if (!parent.exists()) {
                        if (!parent.mkdirs()) {
                            return -4;
                        }
                    }
                    if (!outFile.exists()) {
                        if (!outFile.createNewFile()) {
                            return -5;
                        }
                    }
                    // An existing file is overwritten from the start, since FileOutputStream
                    // truncates it.
                    OutputStream output = new FileOutputStream(outFile);
                    // Copies in 1 KB chunks until read returns -1 at the end of the entry.
                    byte[] buffer = new byte[1024];
                    int actual;
                    InputStream input = zip.getInputStream(entry);

                    while ((actual = input.read(buffer)) != -1) {
                        output.write(buffer, 0, actual);
                    }

                    closeQuietly(input);
                    output.flush();
                    closeQuietly(output);
                }
            }
        } catch (Throwable t) {
            // Any Throwable, including an I/O error partway through, returns -1 and leaves the
            // files already written in place.
            t.printStackTrace();
            return -1;
        } finally {
            closeQuietly(zip);
        }

        //递归打印文件信息
        logFileTree(new File(targetDir));

        return 0;
    }


    private static int extractZipStream(InputStream zipStreamFile, String targetDir) {
        if (zipStreamFile == null || TextUtils.isEmpty(targetDir)) {
            // -3 tells a bad stream argument here apart from the -2 returned by the public entry
            // points.
            return -3;
        }
        ZipInputStream zipInput = null;
        FileOutputStream fos = null;
        File baseDir = new File(targetDir);
        try {
            zipInput = new ZipInputStream(zipStreamFile);
            ZipEntry zipEntry = null;
            // ZipInputStream walks the entries in stream order, and each read below stops at the
            // end of the current entry.
            while ((zipEntry = zipInput.getNextEntry()) != null) {
                String name = zipEntry.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                if (!isInsideDir(baseDir, new File(targetDir + File.separator + name))) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // Drops the trailing '/' of the directory entry. A directory that already
                    // exists is accepted.
                    name = name.substring(0, name.length() - 1);
                    File file = new File(targetDir + File.separator + name);
                    if (!file.mkdirs() && !file.isDirectory()) {
                        return -4;
                    }
                } else {
                    File file = new File(targetDir + File.separator + name);
                    final File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        if (!parentFile.mkdirs()) {
                            return -4;
                        }
                    }
                    if (!file.exists()) {
                        if (!file.createNewFile()) {
                            return -5;
                        }
                    }
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = zipInput.read(buffer)) != -1) {
                        fos.write(buffer, 0, n);
                    }
                }
                // Flushes and closes the current file before the next entry; the finally block
                // closes whatever stream an exception left open.
                if (fos != null) {
                    fos.flush();
                }
                closeQuietly(fos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeQuietly(fos);
            // Closing zipInput also closes the caller's input stream.
            closeQuietly(zipInput);
        }
        //递归打印文件信息
        logFileTree(new File(targetDir));
        return 0;
    }

    /**
     * Deletes children depth-first, ignoring their results, and returns only whether the top file
     * itself was removed; it returns false for null or a missing file.
     */
    public static boolean deleteRecursively(final File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            for (final File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    private static void logFileTree(final File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            for (final File child : file.listFiles()) {
                logFileTree(child);
            }
        }
        // Each node is logged after its children, so a directory appears after its contents.
        LogUtils2.d("ResUnzipUtils", "filename is " + file.getName() + ", filesize is " + file.length() + "filepath is " + file.getAbsolutePath());
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // Canonical paths resolve .. segments and symbolic links before the comparison.
        String filePath = file.getCanonicalPath();
        // The added separator stops a sibling such as /data/res/skin2 from passing as inside
        // /data/res/skin.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Close errors are discarded so that cleanup never hides the method's result.
     */
    private static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final Throwable t) {
            // ignore
        }
    }
}
