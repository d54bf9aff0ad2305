package com.valtatra.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The app's WebView: remembers where the last touch went down (for the long-press menu), the
 * current zoom scale, and tells a {@link PageSlideTouchListener} when a horizontal slide reaches
 * the page's edge, so the parent can take the gesture over.
 */
public class BrowserWebView extends WebView {

    /**
     * Touch events of the page: down, up, and whether the page's own horizontal scrolling
     * failed (reached its edge) during a move.
     */
    public interface PageSlideTouchListener {
        void onTouchDown(MotionEvent event);

        void onTouchUp(MotionEvent event);

        /**
         * @param scrollFailed true when the page could not scroll further sideways, so the parent
         *                     may intercept the gesture
         */
        void onTouchInterceptChanged(boolean scrollFailed, MotionEvent event);
    }

    /**
     * Where the last ACTION_DOWN went, in view coordinates, so the long-press menu can open there.
     */
    private float clickX;
    private float clickY;
    /**
     * 1 means no zoom; only setCurrentScale changes it.
     */
    private float currentScale = 1f;
    private boolean clampedX;
    private PageSlideTouchListener pageSlideTouchListener;

    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getClickX() {
        return clickX;
    }

    public float getClickY() {
        return clickY;
    }

    public void setCurrentScale(float scale) {
        currentScale = scale;
    }

    public void setPageSlideTouchListener(PageSlideTouchListener listener) {
        pageSlideTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Saved before super handles the event, so a long-press handler already sees this
                // down point.
                clickX = event.getX();
                clickY = event.getY();
                // Each gesture starts unclamped, so the edge report of an earlier slide does not
                // carry over.
                clampedX = false;
                if (getParent() != null) {
                    // The parent may not intercept until the page reports its edge; the listener
                    // decides what happens then.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (pageSlideTouchListener != null) {
                    pageSlideTouchListener.onTouchDown(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pageSlideTouchListener != null) {
                    pageSlideTouchListener.onTouchUp(event);
                }
                break;
            default:
                break;
        }
        boolean handled = super.onTouchEvent(event);
        // Checked after super, because super's scroll is what calls onOverScrolled and updates
        // clampedX for this move. This fires on every move while clamped, not just once, and
        // always passes true, so listeners must handle repeats.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && clampedX
                && pageSlideTouchListener != null) {
            pageSlideTouchListener.onTouchInterceptChanged(true, event);
        }
        return handled;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // True when the horizontal scroll was stopped at the page's left or right edge.
        this.clampedX = clampedX;
    }
}
