package com.valtatra.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 of files and streams, as lower-case hex; null when it cannot be read. */
public final class FileHashUtils {

    private FileHashUtils() {
    }

    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // try-with-resources closes the file even when hashing fails.
        try (InputStream in = new FileInputStream(file)) {
            return getStreamMd5(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads the stream to its end (it is not closed). */
    public static String getStreamMd5(InputStream in) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end. A blocking stream with a non-empty buffer never returns
            // 0.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02x keeps leading zeros, so the hex is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
