package com.valtatra.search;

import android.text.TextUtils;

import com.valtatra.history.SearchHistoryManager;
import com.valtatra.search.suggest.model.SuggestItem;

/**
 * Holds the search record of the page being opened. When that page reports its title, the record
 * is stored again under the page title.
 */
public class DataController {

    private static final DataController instance = new DataController();

    private SuggestItem pendingRecord;

    public static DataController getInstance() {
        return instance;
    }

    public synchronized void setPendingRecord(SuggestItem record) {
        pendingRecord = record;
    }

    /**
     * A titled page whose URL is the pending record's saves that record with the title.
     */
    public synchronized void requestSave(String url, String title) {
        // If url and record.url are both null, TextUtils.equals treats them as matching.
        SuggestItem record = pendingRecord;
        if (record == null || TextUtils.isEmpty(title) || !TextUtils.equals(url, record.url)) {
            return;
        }
        // Clearing the record before saving means a second title report for the same URL saves
        // nothing.
        pendingRecord = null;
        record.title = title;
        SearchHistoryManager.getInstance().addRecord(record);
    }
}
