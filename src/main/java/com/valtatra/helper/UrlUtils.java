package com.valtatra.helper;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Tells typed web addresses from search keywords and turns either into a URL to load.
 */
public class UrlUtils {

    /**
     * This also matches "localhost:8080" or "example.com:80", because such text starts with
     * letters followed by a colon.
     */
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*:.*", Pattern.DOTALL);
    /** A host name with a letter top-level domain or an IPv4 address, then an optional port and path. */
    private static final Pattern WEB_ADDRESS = Pattern.compile(
            "^(([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,}|\\d{1,3}(\\.\\d{1,3}){3}|localhost)(:\\d{1,5})?([/?#]\\S*)?$");

    /** True when the text starts with a URI scheme such as "http:". */
    public static boolean hasScheme(String text) {
        // A host with a port matches SCHEME as well. Excluding it keeps "example.com:8080" from
        // being read as scheme "example.com".
        return text != null && SCHEME.matcher(text.trim()).matches() && !isHostWithPort(text.trim());
    }

    /** Same test as hasScheme: only text with a scheme is normalized. */
    public static boolean isNormalizable(String text) {
        return hasScheme(text);
    }

    private static boolean isHostWithPort(String text) {
        return WEB_ADDRESS.matcher(text).matches();
    }

    /** True for text that reads as a web address rather than words to search for. */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String t = text.trim();
        // Text with a space inside is always treated as a search.
        if (t.contains(" ")) {
            return false;
        }
        if (hasScheme(t)) {
            // Text starting with "http" must be a valid URL. Other schemes, such as "mailto:" or
            // "about:", are accepted as they are.
            return URLUtil.isValidUrl(t) || !t.toLowerCase(Locale.US).startsWith("http");
        }
        return WEB_ADDRESS.matcher(t).matches();
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isValidUrl(url);
    }

    public static boolean isSearchKeyword(String text) {
        return !isUrl(text);
    }

    /** Trims the text and lower-cases its scheme; keywords and addresses keep their form otherwise. */
    public static String normalizeUrl(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (hasScheme(t)) {
            int colon = t.indexOf(':');
            t = t.substring(0, colon).toLowerCase(Locale.US) + t.substring(colon);
        }
        return t;
    }

    /** Same as normalizeUrl. */
    public static String normalize(String text) {
        return normalizeUrl(text);
    }

    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            // UTF-8 is always supported in Java, so the catch is not reached in practice. Spaces
            // encode as "+", e.g. "a b" gives "a+b".
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * Turns typed text into a URL: a web address gets "http://" when it has no scheme; other text
     * becomes a search with the engine's template (its "%s" replaced by the encoded text) when
     * canBeSearch, else null.
     */
    public static String buildUrl(Context context, String text, boolean canBeSearch, String engineUrl) {
        String t = text == null ? null : text.trim();
        if (TextUtils.isEmpty(t)) {
            return null;
        }
        if (isUrl(t)) {
            return hasScheme(t) ? normalizeUrl(t) : "http://" + t;
        }
        if (!canBeSearch || TextUtils.isEmpty(engineUrl)) {
            return null;
        }
        return engineUrl.replace("%s", encodeUrl(t));
    }

    /** Same as buildUrl. */
    public static String buildSearchUrl(Context context, String text, boolean canBeSearch, String engineUrl) {
        return buildUrl(context, text, canBeSearch, engineUrl);
    }

    /** Same as buildUrl. */
    public static String resolveUrl(Context context, String text, boolean canBeSearch, String engineUrl) {
        return buildUrl(context, text, canBeSearch, engineUrl);
    }
}
