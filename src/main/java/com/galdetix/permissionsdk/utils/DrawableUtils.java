package com.galdetix.permissionsdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables for the permission dialogs' buttons.
 */
public class DrawableUtils {

    /**
     * A rounded rectangle filled with {@code color}; {@code stroke} adds a 1 dp grey outline (for a
     * light button on a light dialog). The radius is in dp.
     */
    public static Drawable createButtonDrawable(Context context, int color, int radiusDp, boolean stroke) {
        if (context == null) {
            // A null context yields null, so callers must accept a missing drawable.
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // Converts dp to px, e.g. 8 dp at density 2.75 gives 22 px.
        drawable.setCornerRadius(radiusDp * density);
        if (stroke) {
            // The stroke is at least 1 px; at density 2.75 it is 2 px because the cast truncates.
            drawable.setStroke(Math.max(1, (int) density), Color.parseColor("#FFCCCCCC"));
        }
        return drawable;
    }
}
