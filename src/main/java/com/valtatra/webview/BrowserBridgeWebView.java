package com.valtatra.webview;

import android.content.Context;
import android.view.MotionEvent;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The WebView of the H5 pages: the JS bridge of {@link BridgeWebView}, the same slide-touch
 * reports as {@link BrowserWebView}, and a switch that turns ad blocking off for its pages.
 */
public class BrowserBridgeWebView extends BridgeWebView {

    /**
     * On by default, so a page is filtered unless setAdBlockEnabled(false) is called.
     */
    private boolean adBlockEnabled = true;
    private boolean clampedX;
    private BrowserWebView.PageSlideTouchListener pageSlideTouchListener;

    public BrowserBridgeWebView(Context context) {
        super(context);
    }

    /** Whether WebAdBlocker filters this view's pages. */
    public void setAdBlockEnabled(boolean enabled) {
        adBlockEnabled = enabled;
    }

    public boolean isAdBlockEnabled() {
        return adBlockEnabled;
    }

    public void setPageSlideTouchListener(BrowserWebView.PageSlideTouchListener listener) {
        pageSlideTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts unclamped, and onOverScrolled sets it again during this
            // gesture.
            clampedX = false;
            if (getParent() != null) {
                // Keeps the parent from taking the gesture until the page reports that it reached
                // its edge.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (pageSlideTouchListener != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                pageSlideTouchListener.onTouchDown(event);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pageSlideTouchListener.onTouchUp(event);
            }
        }
        boolean handled = super.onTouchEvent(event);
        // Checked after super, because super's scrolling calls onOverScrolled and so updates
        // clampedX for this move.
        if (action == MotionEvent.ACTION_MOVE && clampedX && pageSlideTouchListener != null) {
            pageSlideTouchListener.onTouchInterceptChanged(true, event);
        }
        return handled;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // True while a horizontal scroll is stopped at the page's edge.
        this.clampedX = clampedX;
    }
}
