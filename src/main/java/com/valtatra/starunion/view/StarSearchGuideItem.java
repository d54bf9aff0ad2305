/*
 * Guide component that always shows the star search guide drawable, with anchor 4, fit position 48
 * and no horizontal offset.
 */
package com.valtatra.starunion.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.valtatra.R;
import com.valtatra.common.utils.ResourceUtils;

public class StarSearchGuideItem implements com.blog.www.guideview.Component {

    @Override
    public View getView(LayoutInflater inflater) {
        ImageView guideView = new ImageView(inflater.getContext());
        guideView.setImageResource(R.drawable.star_guide_search);
        return guideView;
    }

    @Override
    public int getYOffset() {
        // Negating the dimen_15 pixel size moves the view against the positive Y direction by that
        // amount.
        int hOffset = -ResourceUtils.getDimensionPixelSize(R.dimen.dimen_15);
        return hOffset;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }
}
