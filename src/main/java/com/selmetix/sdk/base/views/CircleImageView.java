/*
 * Draws an ImageView's bitmap clipped to a circle, or to a rounded square when circle is false.
 * onMeasure records the smaller measured side as diameter, and onSizeChanged builds a square
 * bounds from the height. onDraw rebuilds a bitmap shader on every pass, scaled so the bitmap
 * covers the diameter. A drawable that is not a BitmapDrawable falls back to normal ImageView
 * drawing.
 */
package com.selmetix.sdk.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private Paint paint;
    private BitmapShader shader;
    private Matrix shaderMatrix;

    private RectF bounds;
    protected boolean circle = true;
    protected float cornerRadius;
    private float diameter;
    private float viewHeight;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();

        paint.setAntiAlias(true);

        shaderMatrix = new Matrix();

    }

    /**
     * Works only with a BitmapDrawable; any other drawable type returns null.
     */
    private BitmapShader createShader() {
        final Drawable drawable = getDrawable();

        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale;

        // The larger ratio makes the bitmap cover the whole diameter square: for a 100px diameter
        // and a 200x50 bitmap, max(0.5, 2) = 2 scales it to 400x100. The matrix has no
        // translation, so the image is anchored top-left and any excess is cut off on the right or
        // bottom.
        scale = Math.max(diameter / (float) bitmap.getWidth(), diameter / (float) bitmap.getHeight());

        shaderMatrix.setScale(scale, scale);
        shader.setLocalMatrix(shaderMatrix);

        return shader;
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        shader = createShader();

        if (shader == null) {
            // With no bitmap drawable, the normal ImageView drawing is used.
            super.onDraw(canvas);
            return;
        }

        paint.setShader(shader);

        if (circle) {
            // The circle sits in the top-left diameter-by-diameter square, so in a view wider than
            // it is tall the circle is left-aligned.
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        } else {
            // bounds is height by height from onSizeChanged rather than diameter. cornerRadius is
            // never assigned in this class, so it stays 0 unless a subclass sets it.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        diameter = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Taking the smaller side keeps the circle inside the view; a 120x80 measurement gives a
        // diameter of 80.
        diameter = Math.min(diameter, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(0, 0, getHeight(), getHeight());

    }
}
