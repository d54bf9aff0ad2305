package com.valtatra.search.suggest.model;

/**
 * One row of the URL input page: a history record, a typed query or a suggestion. Types: 0, 1, 2
 * and 6 are stored pages and searches, 3 is an input record, 4, 9 and 10 are network suggestions
 * (Baidu, 360 PC, 360 mobile) and 7 is a recommendation.
 */
public class SuggestItem {
    /**
     * Defaults to 0, so an item built without a type reads as a stored page.
     */
    public int type;
    /** Text shown for the row. */
    public String title;
    /** The keyword that was typed or suggested. */
    public String text;
    public String url;
    public String tag;
    public String extra;
    /** Record date, as stored in the history table. */
    public String time;

    public SuggestItem() {
    }

    public SuggestItem(String title, String url, int type, String tag) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /** The keyword, or the shown text when no keyword is set. */
    public String getText() {
        // Subclasses that override getText change getFillText too, because getFillText calls it.
        return text != null ? text : title;
    }

    public String getUrl() {
        return url;
    }

    /** The second line of a row: the record's URL. */
    public String getDescription() {
        return url;
    }

    public String getTime() {
        return time;
    }

    /** Text that the fill arrow copies into the input. */
    public String getFillText() {
        return getText();
    }

    public String getRecommendFillText() {
        return getTitle();
    }

    public String getAppLabel() {
        // The base item always returns null here and in the next two getters. SuggestItem2 reads
        // these from associationItem.
        return null;
    }

    public String getConfirmText() {
        return null;
    }

    public String getRecomType() {
        return null;
    }
}
