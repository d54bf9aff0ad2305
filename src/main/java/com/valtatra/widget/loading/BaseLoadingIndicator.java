package com.valtatra.widget.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A loading animation drawn as a Drawable: subclasses draw a frame and supply the animators that
 * change it; {@link #start()} runs them and each update redraws.
 */
public abstract class BaseLoadingIndicator extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept apart from the animators because stop removes every listener from each animator, and
     * start puts them back.
     */
    private final Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    /**
     * Null until the first start.
     */
    private ArrayList<ValueAnimator> animators;

    /** Draws the current frame. */
    public abstract void onDraw(Canvas canvas, Paint paint);

    /** The animators of the frames; created once, at the first start. */
    public abstract ArrayList<ValueAnimator> createAnimators();

    /** Registers a listener that is attached to the animator when it starts. */
    public void addAnimatorUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        // Replaces an earlier listener of the same animator and takes effect at the next start.
        updateListeners.put(animator, listener);
    }

    public void requestRedraw() {
        invalidateSelf();
    }

    public int getIndicatorWidth() {
        return getBounds().width();
    }

    public int getIndicatorHeight() {
        return getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {
        onDraw(canvas, paint);
    }

    @Override
    public void start() {
        if (animators == null) {
            // Built once; every later start reuses the same animators.
            animators = createAnimators();
        }
        // Calling start while any animator is running does nothing.
        if (isRunning()) {
            return;
        }
        for (ValueAnimator animator : animators) {
            ValueAnimator.AnimatorUpdateListener listener = updateListeners.get(animator);
            if (listener != null) {
                // Removed first so that a listener is never attached twice.
                animator.removeUpdateListener(listener);
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
        // Draws the first frame before any update arrives.
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                // The listeners are dropped here, which is why start attaches them again.
                animator.removeAllUpdateListeners();
                // end rather than cancel, so each animator jumps to its final value.
                animator.end();
            }
        }
    }

    @Override
    public boolean isRunning() {
        // Before the first start, this reports not running.
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator.isStarted()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
