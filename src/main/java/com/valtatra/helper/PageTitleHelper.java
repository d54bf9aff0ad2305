package com.valtatra.helper;

import android.text.TextUtils;

/**
 * Recognises the titles that the WebView and servers give to pages that failed to load.
 */
public class PageTitleHelper {

    private static final String[] ERROR_TITLES = {
            "网页无法打开", "找不到网页", "Webpage not available", "Web page not available",
            "404 Not Found", "500 Internal Server Error", "502 Bad Gateway", "503 Service Unavailable"
    };

    /**
     * The match is by substring, so an error text wrapped in a longer title, such as a site name,
     * still counts.
     */
    public static boolean isErrorTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        for (String errorTitle : ERROR_TITLES) {
            if (title.contains(errorTitle)) {
                return true;
            }
        }
        return false;
    }
}
