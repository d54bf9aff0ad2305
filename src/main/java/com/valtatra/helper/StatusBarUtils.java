package com.valtatra.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Immersive status bar: a stub view at the top of a screen stands under the translucent status
 * bar, as tall as it and coloured like the page.
 */
public class StatusBarUtils {

    /** The stub's colour when the page gives none. */
    private static final int DEFAULT_COLOR = Color.WHITE;

    /** Gives the stub the height of the status bar and shows it. */
    public static void initStatusBarView(View stub) {
        if (stub == null) {
            return;
        }
        // The height is 0 when the platform has no status_bar_height resource, which leaves the
        // stub collapsed.
        int height = getStatusBarHeight(stub);
        ViewGroup.LayoutParams params = stub.getLayoutParams();
        // A view not yet attached to a parent may have no layout params, so a minimum height is
        // used instead.
        if (params != null) {
            params.height = height;
            stub.setLayoutParams(params);
        } else {
            stub.setMinimumHeight(height);
        }
        stub.setVisibility(View.VISIBLE);
    }

    /** Finds the stub under root, sizes it to the status bar and gives it the default colour. */
    public static void resetStatusBarView(View root, int stubId) {
        if (root == null) {
            return;
        }
        View stub = root.findViewById(stubId);
        initStatusBarView(stub);
        if (stub != null) {
            stub.setBackgroundColor(DEFAULT_COLOR);
        }
    }

    /** Same as resetStatusBarView. */
    public static void applyImmersion(View root, int stubId) {
        resetStatusBarView(root, stubId);
    }

    /** Same as resetStatusBarView. */
    public static void setImmersionStub(View root, int stubId) {
        resetStatusBarView(root, stubId);
    }

    /** Colours the stub with a colour string such as "#ff9f19"; an unreadable one leaves it as it is. */
    public static void setStatusBarColor(View stub, String color) {
        if (stub == null || color == null) {
            return;
        }
        try {
            // Surrounding spaces are trimmed first. parseColor throws IllegalArgumentException for
            // text it cannot read, which is caught here.
            stub.setBackgroundColor(Color.parseColor(color.trim()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void setStatusBarColorRes(View stub, int colorRes) {
        if (stub != null) {
            stub.setBackgroundColor(stub.getResources().getColor(colorRes));
        }
    }

    /** Dark status-bar icons and text for a light page, light ones otherwise. */
    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. Earlier versions keep their
        // default icon colour.
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only this one bit changes. The other system UI flags already set on the decor view are
        // kept.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static int getStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }
}
