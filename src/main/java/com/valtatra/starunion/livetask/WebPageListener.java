package com.valtatra.starunion.livetask;

import android.webkit.WebView;

/**
 * What a page controller (h5page.WebPageController) reports to the page that hosts it.
 */
public interface WebPageListener {

    /**
     * A navigation to {@code url} was seen; {@code useAdBlock} tells whether ad blocking applies.
     */
    void onPageLoaded(WebView view, String url, boolean useAdBlock);

    /**
     * Load progress on a 0-1000 scale; {@code type} is the StarTitleBar stage (3 ticks, 4 start,
     * 5 finished, 6 failed).
     */
    void onProgressChanged(int progress, int type);

    /** The page's title, with the URL the WebView started from. */
    void onTitleReceived(String title, String currentUrl);

    /** Closes the page's host. */
    void finishHost();

    /** The page failed to load: shows the error page, from any thread. */
    void showErrorPageSafely();

    /** The page loaded: hides the error page, from any thread. */
    void hideErrorPageSafely();
}
