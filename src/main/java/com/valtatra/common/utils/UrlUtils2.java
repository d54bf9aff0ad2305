package com.valtatra.common.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.Locale;

/** URL comparison forms and file types of downloads. */
public final class UrlUtils2 {

    private UrlUtils2() {
    }

    /**
     * The domain of a URL, as the app-jump matcher anchors on it: no scheme, leading "www.", port,
     * path, query or fragment, lower-cased.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        // Locale.US keeps lower-casing independent of the device language.
        String s = url.trim().toLowerCase(Locale.US);
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        if (s.startsWith("www.")) {
            s = s.substring(4);
        }
        for (char c : new char[]{'/', '?', '#', ':'}) {
            int i = s.indexOf(c);
            if (i >= 0) {
                s = s.substring(0, i);
            }
        }
        return s;
    }

    /** Same as normalizeUrl: the host of a URL or domain. */
    public static String normalize(String url) {
        return normalizeUrl(url);
    }

    /** ".ext" for a MIME type, or "" when none is known. */
    public static String getExtension(String mimeType) {
        String ext = TextUtils.isEmpty(mimeType) ? null
                : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return TextUtils.isEmpty(ext) ? "" : "." + ext;
    }

    /** The MIME type: the given one unless generic, else guessed from the file name. */
    public static String guessMimeType(String mimeType, String url, String contentDisposition) {
        // application/octet-stream counts as no type.
        if (!TextUtils.isEmpty(mimeType) && !"application/octet-stream".equals(mimeType)) {
            return mimeType;
        }
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        int dot = name.lastIndexOf('.');
        String guessed = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return TextUtils.isEmpty(guessed) ? mimeType : guessed;
    }
}
