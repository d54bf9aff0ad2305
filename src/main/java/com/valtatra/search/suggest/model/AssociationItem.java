package com.valtatra.search.suggest.model;

/**
 * What a recommendation row (type 7) shows: its kind ("app", "novel", "video"), icon and labels.
 */
public class AssociationItem {
    /**
     * Read by SuggestItem2.getRecommendFillText when this item is set as detail.
     */
    public String title;
    public String recomType;
    public String iconUrl;
    public String appLabel;
    public String confirmText;
    public String desc2;
}
