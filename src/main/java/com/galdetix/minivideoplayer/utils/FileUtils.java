package com.galdetix.minivideoplayer.utils;

import com.galdetix.minivideoplayer.MiniVideoSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the player SDK: the libraries' directory, the download directory, unzip and reading.
 */
public class FileUtils {

    /**
     * Creates the directory if needed on each call; MiniVideoSDK must already hold the
     * application.
     */
    private static File appDir(String name) {
        File dir = new File(MiniVideoSDK.getInstance().getApplication().getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static String getLibsDir() {
        return appDir("mini_video_libs").getAbsolutePath();
    }

    public static File getDownloadDir() {
        return appDir("mini_video_download");
    }

    /**
     * Deletes a file or a directory with its content.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    /**
     * Children go first because File.delete removes only empty directories; listFiles is null for
     * a plain file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Unpacks the zip into {@code destDir} (created as needed); entries leaving it are refused.
     */
    public static boolean unZip(String zipPath, String destDir) {
        File dest = new File(destDir);
        dest.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            // The trailing separator keeps a sibling such as /files/libs2 from passing the prefix
            // test for /files/libs.
            String destPath = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // The canonical form resolves ../ and symlinks; an entry outside destDir stops the
                // unzip with false, and the entries already written stay.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries may come without their directory entries, so the parent is made here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    // This reads only the current entry; read returns -1 at that entry's end.
                    while ((read = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.d("unZip failed", String.valueOf(e));
            return false;
        }
    }

    /**
     * @return the file's text, or null when it can't be read
     */
    public static String readFileContent(String path) {
        File file = new File(path);
        // A missing path or a directory gives null.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int read;
            // One read may return fewer bytes, so this loops until the buffer is full or the
            // stream ends, and decodes only what was read.
            while (off < data.length && (read = in.read(data, off, data.length - off)) != -1) {
                off += read;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
