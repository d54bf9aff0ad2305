/*
 * Shows a looping two-frame hand animation as the view's background and runs it only while the
 * view is visible. Each constructor builds the AnimationDrawable and installs it as the
 * background, and onVisibilityChanged starts or stops it.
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

public class HandAnimImageView extends ImageView {
    /**
     * Shared by the background and the visibility handler; null when creation was skipped.
     */
    private AnimationDrawable animation;

    public HandAnimImageView(Context context) {
        super(context);
        setupBackground(context);
    }

    public HandAnimImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupBackground(context);
    }

    public HandAnimImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupBackground(context);
    }

    private void setupBackground(Context context) {
        animation = createAnimation(context);
        // setBackground exists from API 16; earlier levels use the older setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(animation);
        } else {
            setBackgroundDrawable(animation);
        }
    }


    private static AnimationDrawable createAnimation(Context context) {
        // A null context or null resources yields no animation, so the background is set to null.
        // The frames themselves are loaded through ResourceUtils rather than from this context.
        if (context == null) {
            return null;
        }
        AnimationDrawable animation = new AnimationDrawable();
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        animation.setOneShot(false);
        // Two 200 ms frames repeat, giving a 400 ms cycle because one-shot is off.
        animation.addFrame(ResourceUtils.getDrawable(R.drawable.mission_hand_1), 200);
        animation.addFrame(ResourceUtils.getDrawable(R.drawable.mission_hand_2), 200);
        return animation;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The isRunning checks avoid restarting a running animation or stopping an idle one.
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
