package com.teltetec.apkparser.utils;

import android.net.Uri;

import java.util.Map;

/** Appends query parameters to a URL. */
public class UrlAppendUtils {

    public static String appendParams(String url, Map<String, String> params) {
        // A null url or no params returns the url as given, without reparsing it.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Existing query parameters are kept; a key already present is added again, not
            // replaced.
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
