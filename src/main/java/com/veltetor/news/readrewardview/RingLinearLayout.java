/*
 * Linear layout whose children are clipped to a circle of radius dimen_26dp centered in the view.
 * setWillNotDraw(false) makes onDraw run for this ViewGroup. Each onDraw adds that circle to a
 * path and clips the canvas to it. Children are drawn afterwards by dispatchDraw, so the clip
 * applies to them.
 */
package com.veltetor.news.readrewardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RingLinearLayout extends LinearLayout {

    /**
     * Starts at -1 so the first draw computes the center from the laid-out size.
     */
    private float centerX, centerY;
    private float radius;
    private Path path;
    
    public RingLinearLayout(Context context) {
        super(context);
        initPath();
    }

    public RingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath();
    }

    public RingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPath();
    }

    private void initPath() {
        centerX = -1;
        centerY = -1;
        path = new Path();
        // ViewGroups skip onDraw by default; without this the clip would never be applied.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void getCircleCenter() {
        // The center is half the laid-out size: a 120 by 120 layout gives (60, 60).
        centerX = (getRight() - getLeft()) / 2;
        centerY = (getBottom() - getTop()) / 2;
        radius = getResources().getDimension(R.dimen.dimen_26dp);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is recomputed on every draw while either coordinate is still non-positive, for
        // example when the view had zero size at its first draw.
        if (centerY <= 0 || centerX <= 0) {
            getCircleCenter();
        }
        if (path != null) {
            path.addCircle(centerX, centerY, radius, Path.Direction.CW);
            // Clipping after super.onDraw leaves the background unclipped and clips only what is
            // drawn later on this canvas.
            canvas.clipPath(path);
        }
    }
}
