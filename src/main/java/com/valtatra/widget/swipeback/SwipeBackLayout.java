package com.valtatra.widget.swipeback;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps a page's content so that it can be dragged off to the right from the left edge; released
 * past a third of the width, it slides out and the listener hears {@code onSwipeFinished}.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Edge the page is dragged from, as {@link SwipeBackLayoutListener#getSwipeDirection()} says. */
    public static final int DIRECTION_LEFT = 0;

    /** What the page owner does with a swipe. */
    public interface SwipeBackLayoutListener {
        void onSwipeFinished();

        void onSwipeBackFragment(Fragment prevFragment);

        int getSwipeDirection();
    }

    private final ViewDragHelper dragHelper;
    private SwipeBackLayoutListener listener;
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only drags that begin at the left edge are tracked.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setSwipeBackLayoutListener(SwipeBackLayoutListener listener) {
        this.listener = listener;
    }

    private boolean enabled() {
        // With no listener swiping is on; a listener turns it off by returning any direction other
        // than DIRECTION_LEFT.
        return listener == null || listener.getSwipeDirection() == DIRECTION_LEFT;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enabled() && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled()) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        // Returns true so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Animation continues while the settle runs; once it stops after a release past the
        // threshold, the swipe is reported.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (finishing) {
            // Cleared before the callback so a swipe is reported once.
            finishing = false;
            if (listener != null) {
                listener.onSwipeFinished();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Touch alone captures nothing; the child is captured only when an edge drag starts.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (getChildCount() > 0) {
                // Only the first child moves.
                dragHelper.captureChildView(getChildAt(0), pointerId);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the page between its rest position and fully off the right side.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            // Past a third of the width the page slides out, otherwise it returns; on a 1080-wide
            // layout that means a left greater than 360. The fling speed is not considered.
            finishing = child.getLeft() > getWidth() / 3;
            dragHelper.settleCapturedViewAt(finishing ? getWidth() : 0, 0);
            // Starts computeScroll, which drives the settle.
            invalidate();
        }
    }
}
