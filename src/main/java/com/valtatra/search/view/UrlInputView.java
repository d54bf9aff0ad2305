package com.valtatra.search.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The input field of layout activity_browser_enter_url.
 */
public class UrlInputView extends AbsUrlInputView {

    /**
     * The constructor used by layout inflation; all behaviour comes from AbsUrlInputView.
     */
    public UrlInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
