package com.valtatra.search.suggest.model;

/**
 * One row of the search history table UrlEnter_InputRecord.
 */
public class InputRecord {
    public String id;
    public String title;
    public String url;
    /**
     * Copied into SuggestItem3.type when a history row is clicked.
     */
    public int typeId;
    public String date;
    public String tag;
}
