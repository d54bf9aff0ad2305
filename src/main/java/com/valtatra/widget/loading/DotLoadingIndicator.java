/*
 * Draws three blue dots side by side, centred in the indicator, each scaled by its own entry in
 * scales. createAnimators builds one endlessly repeating animator per dot that shrinks the dot to
 * 0.1 and back over one second. The start delays of 120, 320 and 520 ms stagger the dots so the
 * pulse runs left to right. Each animator update writes its dot's scale and requests a redraw, and
 * onDraw reads those scales.
 */
package com.valtatra.widget.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valtatra.R;
import com.valtatra.common.AppContext;

import java.util.ArrayList;

/**
 * 三个小圆点
 */
public class DotLoadingIndicator extends BaseLoadingIndicator {
    /**
     * One scale per dot, indexed in drawing order. Every dot starts at full size.
     */
    private float[] scales = new float[]{1, 1, 1};

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        if (canvas == null || paint == null) {
            return;
        }
        paint.setColor(Color.parseColor("#4892ff"));
        float circleDis = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.circle_radius_distance);
        float radius= AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.circle_radius);
        float centerX = getIndicatorWidth()/ 2;
        // The middle dot sits at the centre and the first one diameter plus one gap to its left.
        // E.g. centre 50, radius 6, gap 4 gives centres 34, 50, 66.
        float startCenterX=centerX-(radius*2+circleDis);
        float centerY = getIndicatorHeight() / 2;
        for (int i = 0; i < 3; i++) {
            // save and restore keep each dot's translate and scale from piling onto the next dot.
            canvas.save();
            canvas.translate(startCenterX+i*(2*radius)+i*circleDis,centerY);
            // Scaling after the translate shrinks the dot about its own centre.
            canvas.scale(scales[i],scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }

    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators=new ArrayList<>();
        int[] startDelays=new int[]{120,320,520};
        for(int i=0;i<3;i++){
            final int index=i;
            // Keyframes run 1 → 0.1 → 1. A repeat count of -1 is ValueAnimator.INFINITE.
            ValueAnimator animator=ValueAnimator.ofFloat(1,0.1f,1f);
            animator.setDuration(1000);
            animator.setRepeatCount(-1);
            animator.setStartDelay(startDelays[i]);
            addAnimatorUpdateListener(animator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // index is a final copy of i, so each listener updates only its own dot.
                    scales[index]= (float) animation.getAnimatedValue();
                    requestRedraw();
                }
            });
            animators.add(animator);
        }
        return animators;
    }
}
