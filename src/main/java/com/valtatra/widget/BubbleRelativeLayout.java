/*
 * Draws a speech-bubble shape behind a RelativeLayout's children: a rounded rectangle plus a small
 * triangular leg. The shape is filled once with a plain paint and again with a translucent
 * gradient paint. Construction fixes the paints, the leg triangle, and top and bottom padding of
 * legHeight so children sit inside the rectangle. onDraw rebuilds the outline each frame from a
 * cached rectangle and a cached leg matrix, and onSizeChanged drops both caches so they are
 * recomputed for the new size.
 */
package com.valtatra.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valtatra.R;
import com.valtatra.common.utils.ResourceUtils;

/**
 * Bubble.
 */

public class BubbleRelativeLayout extends RelativeLayout {
    private RectF bubbleRect;


    private Matrix legMatrix;


    public enum BubbleLegOrientation {
        TOP, LEFT, RIGHT, BOTTOM
    }

    public int legHeight = ResourceUtils.getDimensionPixelSize(R.dimen.star_home_bubble_leg_height);
    public int legWidth = ResourceUtils.getDimensionPixelSize(R.dimen.star_home_bubble_leg_width);
    public int bubbleMargin = 30;
    public float legOffset;
    public float legFactor = 2;
    public float bubbleRadius = ResourceUtils.getDimensionPixelSize(R.dimen.star_home_bubble_radius);
    private int startColor;
    private int endColor;
    private Paint gradientPaint = null;



    private BubbleLegOrientation legOrientation;


    private final Path bubblePath;
    private final Path legPath;
    private final Paint fillPaint;
    private float                                          defaultRatio = 0.75f;


    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bubblePath = new Path();
        legPath = new Path();
        fillPaint = new Paint(Paint.DITHER_FLAG);
        // legOffset is the smallest distance kept between the leg and the far edge; for example,
        // legHeight 20 and bubbleMargin 30 give 50.
        legOffset = legHeight+bubbleMargin;
        legOrientation = BubbleLegOrientation.BOTTOM;

        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleRelativeLayout);
            try {
                // Attributes are read by raw index: 2 is the leg height, 1 the margin and 4 the
                // leg factor. legOffset is recomputed because both of its inputs may have changed.
                legHeight = a.getDimensionPixelSize(2,legHeight);
                bubbleMargin = a.getDimensionPixelSize(1,bubbleMargin);
                legOffset = legHeight+bubbleMargin;
                legFactor = a.getFloat(4,legFactor);
            } finally {
                if (a != null) a.recycle();
            }
        }
        initPaint();
        initLegPath();
        // Top and bottom padding equal to legHeight match the insets of the bubble rectangle.
        setPadding(0,legHeight,0,legHeight);
    }

    private void initPaint() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Paint.Join.MITER);

        setLayerType(LAYER_TYPE_SOFTWARE, fillPaint);

        gradientPaint = new Paint(fillPaint);

        // The gradient runs vertically from y 0 to y 200 and is clamped, so rows below 200 take
        // endColor; alpha 204 is 80 percent of 255.
        LinearGradient gradient = new LinearGradient(100, 0f, 100, 200, startColor, endColor,  Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
        gradientPaint.setAlpha(204);
        // This second call leaves gradientPaint as the layer's paint.
        setLayerType(LAYER_TYPE_SOFTWARE, gradientPaint);
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    private void initLegPath() {
        // The triangle's tip is at the origin, pointing toward negative x, with a 70 px base 45 px
        // away; the leg matrix rotates it and moves it into place.
        legPath.moveTo(0, 0);
        legPath.lineTo(45, -35);
        legPath.lineTo(45, 35);
        legPath.close();
    }

    private Matrix getLegMatrix(float width, float height) {
        // Cached until the view size changes.
        if (legMatrix != null) {
            return legMatrix;
        }

        float leg = width / 4f;
        float dx = 0f;
        float dy = Math.min(leg, height - legOffset);

        legMatrix = new Matrix();
        switch (legOrientation) {

            case LEFT:
                dx = 0f;
                dy = Math.min(leg, height - legOffset);
                break;

            case RIGHT:
                dx = width;
                dy = Math.min(leg, height - legOffset);
                legMatrix.postRotate(180f);
                break;

            case TOP:
                dx = leg;
                dy = 0;
                break;

            // For BOTTOM, rotating by 270 degrees turns the tip downward with the base 45 px above
            // it, and the translation puts the tip on the bottom edge. For example, width 400 and
            // legOffset 50 give x = min(100, 350) = 100.
            case BOTTOM:
                dx = Math.min(leg, width - legOffset);
                dy = height;
                legMatrix.postRotate(270f);
                break;
        }
        legMatrix.postTranslate(dx, dy);

        return legMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        // bubble
        bubblePath.rewind();
        // The rewind above clears the previous frame's contours while reusing the Path, and the
        // leg is then appended as a second contour through the cached matrix.
        bubblePath.addRoundRect(getBubbleRect(width, height), bubbleRadius, bubbleRadius, Path.Direction.CW);
        bubblePath.addPath(legPath, getLegMatrix(width, height));

        // fill the bubble
        canvas.drawPath(bubblePath, fillPaint);

        canvas.drawPath(bubblePath, gradientPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bubbleRect = null;
        legMatrix = null;
    }

    private RectF getBubbleRect(float width, float height) {
        // Also cached until the view size changes.
        if (bubbleRect == null) {

            float left = 0f;
            // The rectangle spans the full width and is inset by legHeight at top and bottom,
            // leaving room for a leg on either edge.
            float top = legHeight;
            float right = width;
            float bottom = height - legHeight;

            bubbleRect = new RectF(left, top, right, bottom);
        }

        return bubbleRect;
    }
}
