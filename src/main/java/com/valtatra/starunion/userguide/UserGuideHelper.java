package com.valtatra.starunion.userguide;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valtatra.common.utils.ImageLoader;
import com.valtatra.common.utils.PreferenceUtils;

/**
 * Shows the task-centre guide image over the page; a tap closes it for good.
 */
public class UserGuideHelper {

    /**
     * @return whether the guide was shown
     */
    public boolean show(Activity activity, final FrameLayout root, String url, int stepNum) {
        // Without both, nothing is added and the caller learns the guide did not show.
        if (activity == null || root == null) {
            return false;
        }
        final FrameLayout overlay = new FrameLayout(activity);
        // Alpha 0xb0 is 176 of 255, about 69% black, so the page stays faintly visible behind the
        // image.
        overlay.setBackgroundColor(Color.argb(0xb0, 0, 0, 0));
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.with(activity).load(url, image);
        overlay.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The whole overlay takes the tap, not only the image.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(overlay);
                // Written before reset, so the next start() finds the guide shown and leaves
                // nothing pending.
                PreferenceUtils.putBoolean(StarUserGuideManager.PREF_GUIDE_SHOWN, true);
                StarUserGuideManager.getInstance().reset();
            }
        });
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }
}
