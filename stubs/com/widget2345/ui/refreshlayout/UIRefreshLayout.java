// Stand-in for the maker's refresh layout widget (com.widget2345, not served): a small pull-to-refresh
// layout over FrameLayout with SmartRefreshLayout 1.x's API.
package com.widget2345.ui.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view. Pulling down while the content is at its top moves it down and shows the
 * header; letting go past the header's height starts a refresh, reported to the
 * {@link OnRefreshListener}, until {@link #finishRefresh()}.
 */
public class UIRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final int headerHeight;
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private boolean enableRefresh = true;
    /**
     * The load-more, over-scroll and auto-load-more flags are only stored in this stub and change
     * nothing. In SmartRefreshLayout 1.x they turn on pull-up loading, dragging past the content's
     * edges, and loading more when the list reaches its end.
     */
    private boolean enableLoadMore;
    private boolean enableOverScrollDrag;
    private boolean enableAutoLoadMore;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;

    public UIRefreshLayout(Context context) {
        this(context, null);
    }

    public UIRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        if (header != null) {
            View view = header.getView();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
            view.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            if (header != null) {
                header.onRefreshing(false);
            }
        }
        moveContent(0);
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    /** The content is the first child that is not the header. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null || child != header.getView()) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = getContent();
        return isEnabled() && enableRefresh && !refreshing && content != null
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it from here when a pull can start.
                downY = event.getY();
                dragging = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                if (dragging) {
                    moveContent(Math.min(Math.max(0, (event.getY() - downY) / 2), headerHeight * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && offset >= headerHeight) {
                    refreshing = true;
                    moveContent(headerHeight);
                    if (header != null) {
                        header.onRefreshing(true);
                    }
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (!refreshing) {
                    moveContent(0);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (!refreshing) {
                    moveContent(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveContent(float newOffset) {
        offset = newOffset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(newOffset);
        }
        if (header != null) {
            View view = header.getView();
            view.setVisibility(newOffset > 0 ? VISIBLE : GONE);
            view.setTranslationY(newOffset - headerHeight);
        }
    }
}
