/*
 * Guide component that shows a given drawable, placed with anchor 4 and fit position 32 and
 * shifted horizontally by the dimen_5 size.
 */
package com.valtatra.starunion.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.valtatra.R;
import com.valtatra.common.utils.ResourceUtils;

public class OffsetImageGuideItem implements com.blog.www.guideview.Component {

    private int resourceId;

    public OffsetImageGuideItem(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        ImageView guideView = new ImageView(inflater.getContext());
        guideView.setImageResource(resourceId);
        return guideView;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        // The pixel size is resolved on each call, so it follows the current resources; the
        // vertical offset stays zero.
        return ResourceUtils.getDimensionPixelSize(R.dimen.dimen_5);
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
