package com.valtatra.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the search page; its global layouts tell the page where the keyboard is.
 */
public class UrlEnterRelativeLayout extends RelativeLayout {

    /**
     * The constructor used by layout inflation; the class adds no behaviour of its own.
     */
    public UrlEnterRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
