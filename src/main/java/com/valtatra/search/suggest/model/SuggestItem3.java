package com.valtatra.search.suggest.model;

import android.text.TextUtils;

/**
 * A row that is acted on: a typed query, a clicked suggestion or a hot word. Recommendation rows
 * (type 7) carry two actions; clickTarget picks the first (1) or the second (2).
 */
public class SuggestItem3 extends SuggestItem {
    /** 1 for a row click, 2 for the confirm button. */
    public int clickType;
    /**
     * Defaults to 0, which is neither the first nor the second action.
     */
    public int clickTarget;
    public String actionType;
    public String targetUrl;
    public String secondActionType;
    public String secondTargetUrl;
    public String deeplink;

    /** The target when it is set, else the fallback. */
    public String resolveUrl(String target, String fallback) {
        // Null and "" both count as unset. For example, resolveUrl("", "a") returns "a".
        return TextUtils.isEmpty(target) ? fallback : target;
    }

    public String getActionType() {
        return actionType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getSecondActionType() {
        return secondActionType;
    }

    public String getSecondTargetUrl() {
        return secondTargetUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
