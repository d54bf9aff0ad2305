package com.valtatra.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin progress line: the reached part, then the rest, out of {@link #getMax()}. */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = 0xFF2F7CF6;
    private static final int UNREACHED_COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed; there is no setter.
     */
    private int max = 1000;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the progress, kept within 0..max. */
    public void setProgress(int progress) {
        // -5 -> 0, 1200 -> 1000.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Float division avoids integer truncation: width 300 and progress 250 give left padding +
        // 75.
        float reached = getPaddingLeft() + width * (float) progress / max;
        paint.setColor(REACHED_COLOR);
        // Both parts span the full height, so vertical padding is ignored.
        canvas.drawRect(getPaddingLeft(), 0, reached, getHeight(), paint);
        paint.setColor(UNREACHED_COLOR);
        canvas.drawRect(reached, 0, getWidth() - getPaddingRight(), getHeight(), paint);
    }
}
