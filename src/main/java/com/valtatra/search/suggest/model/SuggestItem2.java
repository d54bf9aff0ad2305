package com.valtatra.search.suggest.model;

/**
 * A suggestion row: a network suggestion word, or a matched history record whose word is its URL.
 */
public class SuggestItem2 extends SuggestItem {
    public String word;
    public String displayWord;
    /** Recommendation shown for a type 7 row. */
    public AssociationItem detail;
    public AssociationItem associationItem;

    /**
     * Leaves url and the base title null, so getDescription returns null for network suggestions.
     */
    public SuggestItem2(String word, String displayWord, int type) {
        this.word = word;
        this.displayWord = displayWord;
        this.type = type;
    }

    /** A history row: the title is shown and the URL is the matched word. */
    public SuggestItem2(String title, String url, int type, String tag) {
        super(title, url, type, tag);
        this.word = url;
        this.displayWord = title;
    }

    @Override
    public String getTitle() {
        // Falls back to word when displayWord is null.
        return displayWord != null ? displayWord : word;
    }

    @Override
    public String getText() {
        // Always word, with no fallback to the title as in the base class, so getFillText also
        // returns word.
        return word;
    }

    public String getDesc2() {
        return associationItem == null ? null : associationItem.desc2;
    }

    @Override
    public String getRecommendFillText() {
        // The fill text comes from detail, while the labels below come from associationItem, which
        // is a separate field.
        return detail != null ? detail.title : getTitle();
    }

    @Override
    public String getAppLabel() {
        return associationItem == null ? null : associationItem.appLabel;
    }

    @Override
    public String getConfirmText() {
        return associationItem == null ? null : associationItem.confirmText;
    }

    @Override
    public String getRecomType() {
        return associationItem == null ? null : associationItem.recomType;
    }
}
