package com.valtatra.common.base;

import android.graphics.Color;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtatra.common.widget.CustomSlidingPaneLayout;

/**
 * A screen that closes when swiped to the right: its content is the sliding pane of a
 * {@link CustomSlidingPaneLayout} over an empty transparent pane.
 */
public class SlidingActivity extends BaseActivity {

    private CustomSlidingPaneLayout slidingLayout;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent so it can go into the sliding layout. The root's own layout
        // params from XML are dropped and replaced below.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        slidingLayout = new CustomSlidingPaneLayout(this);
        // No tint is drawn over the content while it slides.
        slidingLayout.setSliderFadeColor(Color.TRANSPARENT);
        View left = new View(this);
        left.setBackgroundColor(Color.TRANSPARENT);
        // SlidingPaneLayout takes its first child as the pane that the swipe reveals and the
        // second as the sliding content. This order must stay.
        slidingLayout.addView(left, new SlidingPaneLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slidingLayout.addView(view, new SlidingPaneLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slidingLayout.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                // A fully opened panel means the content was swiped away, so the screen closes.
                finish();
            }
        });
        super.setContentView(slidingLayout);
    }

    /** Turns the swipe-to-close on or off. */
    public void setCanSliding(boolean canSliding) {
        // Before setContentView there is no layout, and the call is ignored.
        if (slidingLayout != null) {
            slidingLayout.setCanSliding(canSliding);
        }
    }
}
