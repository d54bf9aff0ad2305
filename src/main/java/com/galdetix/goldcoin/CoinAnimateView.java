/*
 * Draws a coin toast animation one frame per onDraw call, then calls invalidate until 147 frames
 * have been drawn. The coin appears at frame 9, grows, then shrinks over 13 scale steps. The large
 * and medium stars start at frame 41 and the small star at frame 62. Each star moves to a new
 * image every four frames and keeps its last one. Sizes and star offsets come from XML attributes,
 * falling back to dimension resources. reset() sets all counters back to zero so the sequence can
 * play again.
 */
package com.galdetix.goldcoin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CoinAnimateView extends View {

    private Context context;
    private Drawable coinDrawable;
    /**
     * frame counts frames drawn since reset. The other counters count frames since their element
     * appeared. The star counters are divided by 4 to pick an image.
     */
    private int frame, leftStarFrame, midStarFrame, smallStarFrame, coinScaleFrame;

    /**
     * The lengths 15, 12 and 11 decide when each star stops changing. The large star reaches its
     * last image at leftStarFrame 56 (14 × 4), the medium at 44 and the small at 40.
     */
    private int[] leftStarDrawables = new int[] {
            R.drawable.toast_star_l_0, R.drawable.toast_star_l_1, R.drawable.toast_star_l_2,
            R.drawable.toast_star_l_3, R.drawable.toast_star_l_4, R.drawable.toast_star_l_5,
            R.drawable.toast_star_l_6, R.drawable.toast_star_l_7, R.drawable.toast_star_l_8,
            R.drawable.toast_star_l_9, R.drawable.toast_star_l_10, R.drawable.toast_star_l_11,
            R.drawable.toast_star_l_12, R.drawable.toast_star_l_13, R.drawable.toast_star_l_14
    };
    private int[] midStarDrawables = new int[] {
            R.drawable.toast_star_m_0, R.drawable.toast_star_m_1, R.drawable.toast_star_m_2,
            R.drawable.toast_star_m_3, R.drawable.toast_star_m_4, R.drawable.toast_star_m_5,
            R.drawable.toast_star_m_6, R.drawable.toast_star_m_7, R.drawable.toast_star_m_8,
            R.drawable.toast_star_m_9, R.drawable.toast_star_m_10, R.drawable.toast_star_m_11
    };
    private int[] smallStarDrawables = new int[] {
            R.drawable.toast_star_s_0, R.drawable.toast_star_s_1, R.drawable.toast_star_s_2,
            R.drawable.toast_star_s_3, R.drawable.toast_star_s_4, R.drawable.toast_star_s_5,
            R.drawable.toast_star_s_6, R.drawable.toast_star_s_7, R.drawable.toast_star_s_8,
            R.drawable.toast_star_s_9, R.drawable.toast_star_s_10,
    };
    /**
     * Drawing area in pixels; stars placed from the right or bottom are measured against these
     * values, not the view's actual size.
     */
    private int animateWidth, animateHeight;

    /**
     * Large and small stars are placed from the top and from the right edge of animateWidth. The
     * medium star is placed from the left and from the bottom of animateHeight.
     */
    private int starLTop, starLEnd, starSTop, starSEnd, starMStart, starMBottom;

    public CoinAnimateView(Context context) {
        this(context, null);
    }

    public CoinAnimateView(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
    }

    public CoinAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        Resources resources = context.getResources();
        int defaultWidth = resources.getDimensionPixelOffset(R.dimen.coin_toast_view_width);
        int defaultHeight = resources.getDimensionPixelOffset(R.dimen.coin_toast_view_height);
        int defaultLTop = resources.getDimensionPixelOffset(R.dimen.star_l_top);
        int defaultLEnd = resources.getDimensionPixelOffset(R.dimen.star_l_end);
        int defaultSTop = resources.getDimensionPixelOffset(R.dimen.star_s_top);
        int defaultSEnd = resources.getDimensionPixelOffset(R.dimen.star_s_end);
        int defaultMStart = resources.getDimensionPixelOffset(R.dimen.star_m_start);
        int defaultMBottom = resources.getDimensionPixelOffset(R.dimen.star_m_bottom);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoinAnimateView);
        // Unset attributes fall back to the dimension resources above. Width is read with
        // getDimensionPixelSize (rounded), the rest with getDimensionPixelOffset (truncated).
        animateWidth = a.getDimensionPixelSize(R.styleable.CoinAnimateView_animate_width, defaultWidth);
        animateHeight = a.getDimensionPixelOffset(R.styleable.CoinAnimateView_animate_height, defaultHeight);
        // There is no default, so coin_src must be set: onDraw uses coinDrawable from frame 9
        // onward.
        coinDrawable = a.getDrawable(R.styleable.CoinAnimateView_coin_src);
        starLTop = a.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_l_top, defaultLTop);
        starLEnd = a.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_l_end, defaultLEnd);
        starSTop = a.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_s_top, defaultSTop);
        starSEnd = a.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_s_end, defaultSEnd);
        starMBottom = a.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_m_bottom, defaultMBottom);
        starMStart = a.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_m_start, defaultMStart);

        // The TypedArray is returned to the system pool here and must not be read after this call.
        a.recycle();
    }

    /**
     * Does not call invalidate, so the replay starts on the next draw pass of the view.
     */
    public void reset() {
        frame = 0;
        leftStarFrame = 0;
        midStarFrame = 0;
        smallStarFrame = 0;
        coinScaleFrame = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Frames 0 through 8 leave the coin hidden.
        if (frame < 9) {
            //不画
        } else {
            if (coinScaleFrame <= 9) { //放大
                // Grows from 0.2 at step 0 to 1.28 at step 9 (0.2 + 0.12 × 9), scaled about the
                // center of the coin's intrinsic size.
                canvas.scale(.2f + .12f * coinScaleFrame, .2f + .12f * coinScaleFrame,
                        coinDrawable.getIntrinsicWidth() / 2, coinDrawable.getIntrinsicHeight() / 2);
            }
            if (coinScaleFrame > 9) {
                // Then shrinks by 0.07 per step: step 10 gives 1.21, step 11 gives 1.14, and step
                // 13 gives 1.00.
                canvas.scale(1.28f - (coinScaleFrame - 9) * .07f, 1.28f - (coinScaleFrame - 9) * .07f,
                        coinDrawable.getIntrinsicWidth() / 2, coinDrawable.getIntrinsicHeight() / 2);
            }
            // The coin is drawn at the view origin at its intrinsic size; the canvas scale sets
            // how large it looks.
            coinDrawable.setBounds(0, 0, coinDrawable.getIntrinsicWidth(), coinDrawable.getIntrinsicHeight());
            coinDrawable.draw(canvas);
            // Capping the counter at 13 holds the scale at 1.0 for the rest of the animation.
            if (coinScaleFrame < 13) {
                coinScaleFrame++;
            }
        }
        // Restoring here keeps the coin's scale from applying to the stars.
        canvas.restore();

        // 第42帧起画大星星
        if (frame < 41) {
            //不画
        } else {
            // The image index is leftStarFrame / 4, so each image lasts four frames: counters 0–3
            // show image 0, 4–7 show image 1.
            Drawable starLDrawable = getLeftStarDrawable(leftStarFrame / 4);
            // Right-aligned: the star's right edge sits starLEnd in from animateWidth, and its top
            // is at starLTop.
            starLDrawable.setBounds(animateWidth - starLEnd - starLDrawable.getIntrinsicWidth(), starLTop,
                    animateWidth - starLEnd, starLDrawable.getIntrinsicHeight() + starLTop);
            starLDrawable.draw(canvas);
            // The counter stops once the index reaches the last image. The final image then
            // repeats, and the index never goes past the array.
            if (leftStarFrame / 4 < leftStarDrawables.length - 1) {
                leftStarFrame++;
            }
        }

        // 第42帧起画中星星
        if (frame < 41) {
            //不画
        } else {
            Drawable starMDrawable = getMidStarDrawable(midStarFrame / 4);
            // Bottom-anchored: left edge at starMStart, bottom edge starMBottom above
            // animateHeight.
            starMDrawable.setBounds(starMStart, animateHeight - starMDrawable.getIntrinsicHeight() - starMBottom,
                    starMDrawable.getIntrinsicWidth() + starMStart, animateHeight - starMBottom);
            starMDrawable.draw(canvas);
            // Stops at the last of the 12 medium images, the same way as the large star.
            if (midStarFrame / 4 < midStarDrawables.length - 1) {
                midStarFrame++;
            }
        }

        // 第63帧起画小星星
        if (frame < 62) {
            //不画
        } else {
            Drawable starSDrawable = getSmallStarDrawable(smallStarFrame / 4);
            // Placed like the large star, using the small star's top and end offsets.
            starSDrawable.setBounds(animateWidth - starSEnd - starSDrawable.getIntrinsicWidth(), starSTop,
                    animateWidth - starSEnd, starSDrawable.getIntrinsicHeight() + starSTop);
            starSDrawable.draw(canvas);
            if (smallStarFrame / 4 < smallStarDrawables.length - 1) {
                // The small star starts at frame 62 and reaches its last image 40 frames later, at
                // frame 102.
                smallStarFrame++;
            }
        }

        // Once frame reaches 147, invalidate is no longer called, so the final frame stays on
        // screen until something else redraws the view.
        frame++;
        if (frame < 147) {
            invalidate();
        }
    }

    private Drawable getLeftStarDrawable(int index) {
        // A new Drawable is loaded from resources for every star on every frame.
        return context.getResources().getDrawable(leftStarDrawables[index]);
    }

    private Drawable getMidStarDrawable(int index) {
        return context.getResources().getDrawable(midStarDrawables[index]);
    }

    private Drawable getSmallStarDrawable(int index) {
        return context.getResources().getDrawable(smallStarDrawables[index]);
    }
}
