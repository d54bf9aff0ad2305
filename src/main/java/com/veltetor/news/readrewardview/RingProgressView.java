/*
 * Circular progress indicator drawn in two passes with one paint. The first pass draws a full
 * background ring of radius dimen_28dp and stroke dimen_4dp. The second draws a round-capped arc
 * clockwise from 12 o'clock, proportional to currentProgress over maxProgress. The view center
 * comes from sizes cached in onMeasure. setCurrentProgress clamps to the range from 0 to
 * maxProgress and redraws.
 */
package com.veltetor.news.readrewardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.valtatra.common.utils.ResourceUtils;

/**
 * 圆环进度
 */
public class RingProgressView extends View {
    /**
     * Cached by onMeasure and used to locate the ring's center.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Reused for both the background ring and the progress arc; only the color changes between the
     * two passes.
     */
    private Paint ringPaint;
    private Paint auxPaint;
    private Context context;
    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ringPaint = new Paint();
        auxPaint = new Paint();
        ringPaint.setAntiAlias(true);
        // These run after the field initializers, so the resource colors replace the 0xffffff
        // defaults.
        progressBgColor = ResourceUtils.getColor(R.color.star_reward_progress_bg);
        progressColor = ResourceUtils.getColor(R.color.star_reward_progress_color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * 背景色
     */
    private int progressBgColor = 0xffffff;
    /**
     * 进度条颜色
     */
    private int progressColor = 0xffffff;
    
    /**
     * 圆环的宽度
     */
    private int ringStrokeWidth = 5;
    /**
     * 当前进度
     */
    private long currentProgress = 60;
    /**
     * 最大进度
     */
    private long maxProgress = 1500;
    /**
     * 图片的padding
     */
    private int ringPadding = 2;

    /**
     * The ring colors start as the resource colors and follow the color setters; ringStrokeWidth
     * and ringPadding are not read here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division rounds odd sizes down: a width of 121 puts centerX at 60.
        float centerX = viewWidth / 2;
        float centerY = viewHeight / 2;
        float radius = getResources().getDimension(R.dimen.dimen_28dp); //设置了圆环的半径
        //画圆环
        ringPaint.setStyle(Paint.Style.STROKE);//空心圆
        ringPaint.setStrokeWidth(getResources().getDimension(R.dimen.dimen_4dp));//圆环宽度
        ringPaint.setColor(progressBgColor);//圆环颜色
        ringPaint.setStrokeCap(Paint.Cap.ROUND);//圆环的样式
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        //设置弧形
        RectF rectF = new RectF((int) (centerX - radius), (int) (centerY - radius), (int) (centerX + radius), (int) (centerY + radius));
        //画进度条
        ringPaint.setColor(progressColor);
        // The sweep uses long integer division, so it moves in whole degrees. With the defaults,
        // 60 times 360 over 1500 is 21600 over 1500, which truncates to 14 degrees. maxProgress
        // must stay above zero because it is the divisor.
        canvas.drawArc(rectF, -90f, (currentProgress * 360L) / maxProgress, false, ringPaint);
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        // Negative input is raised to 0 before the upper clamp.
        if (currentProgress < 0) {
            currentProgress = 0;
        }
        // This compares against the current maxProgress, so call setMaxProgress first when
        // changing both.
        if (currentProgress >= maxProgress) {
            this.currentProgress = maxProgress;
        } else {
            this.currentProgress = currentProgress;
        }
        // Schedules a redraw so the new arc length appears.
        invalidate();
    }

    public long getMaxProgress() {
        return maxProgress;
    }

    public void setRingProgressColor(int color) {
        // Color and max setters do not invalidate; the change shows on the next redraw.
        progressColor = color;
    }

    public void setMaxProgress(long maxProgress) {
        // The current progress is not re-clamped here, so it can exceed a smaller new max until
        // setCurrentProgress runs again.
        this.maxProgress = maxProgress;
    }

    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setImageIcon(int resId) {
        this.imageIcon = resId;
    }

    private int imageIcon;
}
