package com.welvalor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

/**
 * A list with a "load more" footer at its bottom. A tap on the footer (or reaching the bottom,
 * when auto-load is on) calls the bottom listener; {@link #onBottomComplete} ends the loading.
 */
public class DropDownListView extends ListView {

    private Button footer;
    private boolean onBottomStyle;
    private boolean autoLoadOnBottom;
    private boolean loading;
    private String footerDefaultText = "";
    private String footerNoMoreText = "";
    private View.OnClickListener onBottomListener;
    private OnScrollListener outerScrollListener;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        footer = new Button(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottom();
            }
        });
        // The list keeps the real scroll listener for itself, and setOnScrollListener is
        // overridden to store the caller's one. That way auto-load and the caller's scroll events
        // both work.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // This fires once the last row is visible. For example, first 5 plus visible 5
                // reaches total 10. An empty list never loads. Scroll events repeat while the list
                // sits at the bottom, so the loading flag in onBottom keeps this to one call per
                // load.
                if (autoLoadOnBottom && total > 0 && first + visible >= total) {
                    onBottom();
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    private void onBottom() {
        // Only one load runs at a time, until onBottomComplete. Without a listener the footer does
        // nothing.
        if (loading || onBottomListener == null) {
            return;
        }
        loading = true;
        footer.setText(footerDefaultText);
        // The footer is disabled so taps during a load are ignored.
        footer.setEnabled(false);
        onBottomListener.onClick(footer);
    }

    /** The pull-down header is not offered. */
    public void setDropDownStyle(boolean dropDownStyle) {
    }

    public void setOnBottomStyle(boolean onBottomStyle) {
        // The footer is added or removed only when the style really changes, so repeated calls
        // never add it twice.
        if (onBottomStyle && !this.onBottomStyle) {
            addFooterView(footer);
        } else if (!onBottomStyle && this.onBottomStyle) {
            removeFooterView(footer);
        }
        this.onBottomStyle = onBottomStyle;
    }

    public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
        this.autoLoadOnBottom = autoLoadOnBottom;
    }

    public void setFooterDefaultText(String text) {
        footerDefaultText = text;
        footer.setText(text);
    }

    public void setFooterNoMoreText(String text) {
        footerNoMoreText = text;
    }

    public void setOnBottomListener(View.OnClickListener listener) {
        onBottomListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    /** Ends a load; the footer may be tapped again. */
    public void onBottomComplete() {
        loading = false;
        footer.setEnabled(true);
        footer.setText(footerDefaultText);
    }

    public void scrollToOffset(int offset) {
        // Scrolls by offset pixels over 200 ms.
        smoothScrollBy(offset, 200);
    }
}
