package com.valtatra.webview;

/**
 * Where a web page was opened from, and the page sources that search rewards tell apart.
 */
public class WebViewConfig {
    /** Opened with no particular source. */
    public static final int URL_FROM_DEFAULT = 0;
    /** Same as URL_FROM_DEFAULT, under the names the search and bridge code use. */
    public static final int DEFAULT = URL_FROM_DEFAULT;
    /**
     * A third name for the same 0; all three must stay equal.
     */
    public static final int defaultMode = URL_FROM_DEFAULT;

    /**
     * These are opened-from values. The SOURCE_ values below reuse 1 to 3, so never mix the two
     * groups.
     */
    public static final int FROM_TYPE_HOT_WORDS = 1;
    public static final int FROM_TYPE_NOTIFICATION = 2;
    public static final int FROM_USER_CENTER = 3;

    /**
     * Page sources that search rewards tell apart, numbered apart from the opened-from values.
     */
    public static final int SOURCE_SEARCH = 1;
    public static final int SOURCE_DETAIL = 2;
    public static final int SOURCE_NEWS = 3;
    public static final int SOURCE_VIDEO = 4;
}
