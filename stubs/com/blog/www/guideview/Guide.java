// Stand-in for the GuideView library (com.blog.www.guideview, not served by any registry): a small
// replacement that shows a dimmed overlay with views placed around a target view.
package com.blog.www.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A dimmed overlay over the activity's content with each component placed at its target; a tap
 * anywhere dismisses it.
 */
public class Guide {

    private final View target;
    private final List<Component> components;
    private FrameLayout overlay;

    Guide(View target, List<Component> components) {
        this.target = target;
        this.components = components;
    }

    public void show(Activity activity) {
        if (activity == null || overlay != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.argb(0xb0, 0, 0, 0));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Rect targetRect = new Rect();
        Rect contentRect = new Rect();
        if (target != null) {
            target.getGlobalVisibleRect(targetRect);
        }
        content.getGlobalVisibleRect(contentRect);
        targetRect.offset(-contentRect.left, -contentRect.top);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : components) {
            View view = component.getView(inflater);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = place(component.getFitPosition(), targetRect.left, targetRect.right,
                    view.getMeasuredWidth()) + component.getXOffset();
            switch (component.getAnchor()) {
                case Component.ANCHOR_TOP:
                    params.topMargin = targetRect.top - view.getMeasuredHeight();
                    break;
                case Component.ANCHOR_OVER:
                    params.topMargin = targetRect.top;
                    break;
                default:
                    params.topMargin = targetRect.bottom;
                    break;
            }
            params.topMargin += component.getYOffset();
            overlay.addView(view, params);
        }
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static int place(int fit, int start, int end, int size) {
        if (fit == Component.FIT_END) {
            return end - size;
        }
        if (fit == Component.FIT_CENTER) {
            return (start + end - size) / 2;
        }
        return start;
    }

    public void dismiss() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
