/*
 * Animates a down arrow by looping two drawables as the view background, and pauses it whenever
 * the view is not visible. Construction creates the animation and sets it as the background; later
 * visibility changes drive start and stop.
 */
package com.valtatra.starunion.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valtatra.R;
import com.valtatra.common.utils.ResourceUtils;

/**
 * 限量任务引导页下箭头动画
 */
public class LimitedTaskGuideAnimImageView extends ImageView {

    /**
     * Null when createAnimation bailed out, so every use is null-checked.
     */
    private AnimationDrawable animation;

    public LimitedTaskGuideAnimImageView(Context context) {
        super(context);
        setupBackground(context);
    }

    public LimitedTaskGuideAnimImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupBackground(context);
    }

    public LimitedTaskGuideAnimImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupBackground(context);
    }

    private void setupBackground(Context context) {
        animation = createAnimation(context);
        // API 16 introduced setBackground; lower levels fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(animation);
        } else {
            setBackgroundDrawable(animation);
        }
    }


    private static AnimationDrawable createAnimation(Context context) {
        // Without a context or its resources nothing is built and null is returned. Frames are
        // fetched via ResourceUtils, not from this context.
        if (context == null) {
            return null;
        }
        AnimationDrawable animation = new AnimationDrawable();
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        // The animation is not one-shot, so the two 500 ms frames alternate continuously at one
        // full cycle per second.
        animation.setOneShot(false);
        animation.addFrame(ResourceUtils.getDrawable(R.drawable.downarrow_1), 500);
        animation.addFrame(ResourceUtils.getDrawable(R.drawable.downarrow_2), 500);
        return animation;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The animation starts only when the view becomes visible and it is not already running;
        // any other visibility stops a running animation.
        if (visibility == View.VISIBLE) {
            if (animation != null && !animation.isRunning()) {
                animation.start();
            }
        } else {
            if (animation != null && animation.isRunning()) {
                animation.stop();
            }
        }
    }

}
