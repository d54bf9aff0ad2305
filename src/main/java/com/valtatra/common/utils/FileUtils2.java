package com.valtatra.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/** File names from URLs and deleting files. */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** Deletes a file or a directory with its contents. */
    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    private static boolean delete(File file) {
        // Null for a plain file or an unreadable directory. In that case only the entry itself is
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A directory deletes only once it is empty. The result covers this entry only; failures
        // on children are not reported.
        return file.delete();
    }

    /** The last path segment of a URL, or "" when it has none. */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /** A file name unique to the URL: the URL's MD5 plus the extension of its last segment. */
    public static String urlToFileName(String url) {
        String name = getFileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        // For example, "a.b.png" gives ".png". A name without a dot gives no extension.
        String ext = dot >= 0 ? name.substring(dot) : "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            // String.valueOf turns a null URL into "null", so it still hashes.
            for (byte b : md.digest(String.valueOf(url).getBytes(Charset.forName("UTF-8")))) {
                sb.append(String.format("%02x", b));
            }
            return sb + ext;
        } catch (Exception e) {
            // The Java string hash may be negative, as in "-1234.png".
            return String.valueOf(String.valueOf(url).hashCode()) + ext;
        }
    }
}
