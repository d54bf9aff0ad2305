package com.jaltetor.upgradecore.status;

import java.util.HashSet;
import java.util.Set;

/**
 * Package URLs being downloaded, so one URL is fetched once at a time.
 */
public class DownloadList {

    private static final Set<String> URLS = new HashSet<String>();

    /**
     * Forgets all urls, including running downloads, which may then start again.
     */
    public static synchronized void init() {
        URLS.clear();
    }

    /** Returns false when the URL is already being downloaded. */
    public static synchronized boolean add(String url) {
        // HashSet.add gives false for a duplicate.
        return URLS.add(url);
    }

    public static synchronized void remove(String url) {
        URLS.remove(url);
    }
}
