/*
 * A SlidingPaneLayout whose dragging can be switched off. While canSliding is false, both touch
 * hooks return false without calling the superclass, so the pane neither intercepts nor consumes
 * gestures.
 */
package com.valtatra.common.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义滑动布局类：
 * 1.可以设定是否可以滑动
 * */
public class CustomSlidingPaneLayout extends SlidingPaneLayout {

    /**
     * Starts true, so the layout behaves like a plain SlidingPaneLayout until setCanSliding(false)
     * is called.
     */
    private boolean canSliding = true;

    public CustomSlidingPaneLayout(Context context) {
        super(context);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean getCanSliding() {
        return canSliding;
    }

    public void setCanSliding(boolean canSliding) {
        this.canSliding = canSliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: when sliding is off, the superclass never sees the event, so no drag
        // state is built up.
        return getCanSliding() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return getCanSliding() && super.onTouchEvent(ev);
    }
}
