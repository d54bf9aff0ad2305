/*
 * Screen and unit helpers used by the floating reward view. Width and height come from the default
 * display's size, falling back to the resource display metrics when that lookup fails or gives
 * zero. The status bar height comes from the activity window's visible frame, with a reflective
 * resource lookup when the frame top is zero. dpToPx scales by screen density and rounds to the
 * nearest pixel.
 */
package com.veltetor.news.readrewardview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class DisplayUtils {
    /**
     * 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Zero means "not found yet"; any exception or missing service leaves it at zero so the
        // display-metrics fallback below runs.
        int width = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display defaultDisplay = wm.getDefaultDisplay();
                if (defaultDisplay != null) {
                    Point point = new Point();
                    defaultDisplay.getSize(point);
                    width = point.x;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also covers the case where getSize reported a width of zero.
        if (width == 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }


    /**
     * 屏幕高
     */
    public static int getScreenHeight(Context context) {
        // Same lookup and fallback as getScreenWidth, but reads the y size.
        int height = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display defaultDisplay = wm.getDefaultDisplay();
                if (defaultDisplay != null) {
                    Point point = new Point();
                    defaultDisplay.getSize(point);
                    height = point.y;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (height == 0) {
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }

    public static int getStatusBarHeight(Context context) {
        // The cast below requires an Activity context; any other Context type throws
        // ClassCastException, and it is not caught.
        if (context == null) {
            return 0;
        }
        //获取状态栏高度
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // The visible frame's top can be zero, for example before the window is laid out, so the
        // platform's internal status_bar_height dimension id is looked up reflectively and
        // resolved to pixels; if that fails, 0 is returned.
        if (statusBarHeight == 0) {
            Class<?> c;
            try {
                c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        // Without a context a density of 2 is assumed, so 16dp gives (int)(32 + 0.5) = 32.
        if (context == null) {
            return (int) (dpValue * 2 + 0.5f);
        }
        // Adding 0.5 before truncation rounds: 16dp at density 2.75 gives 44.5, which truncates to
        // 44.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
