// Stand-in for the maker's refresh header (com.widget2345, not served): three balls that pulse while
// refreshing, for the refresh layout replacement.
package com.widget2345.ui.refreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Draws three balls in the middle of the header; while refreshing each one grows and shrinks in turn.
 */
public class BallPulseHeader extends View implements RefreshHeader {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean refreshing;

    public BallPulseHeader(Context context) {
        super(context);
        paint.setColor(Color.rgb(0x33, 0x99, 0xff));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onRefreshing(boolean on) {
        refreshing = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 12f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (refreshing) {
                double phase = ((now + i * 120) % 750) / 750.0 * 2 * Math.PI;
                scale = 0.6f + 0.4f * (float) Math.abs(Math.sin(phase));
            }
            canvas.drawCircle(centerX + (i - 1) * radius * 3, centerY, radius * scale, paint);
        }
        if (refreshing) {
            postInvalidateDelayed(16);
        }
    }
}
