/*
 * Supplies a guide component that shows one drawable resource as an ImageView, with fixed anchor
 * 5, fit position 32 and zero offsets, as read by the guide library.
 */
package com.valtatra.starunion.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class ImageGuideItem implements com.blog.www.guideview.Component {

    private int resourceId;

    public ImageGuideItem(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // A new ImageView is created on every call, using the inflater's context.
        ImageView guideView = new ImageView(inflater.getContext());
        guideView.setImageResource(resourceId);
        return guideView;
    }

    @Override
    public int getAnchor() {
        return 5;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
