/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Device facts the ads use: display, orientation, insets, last action.
 */
package com.selmetix.sdk.base.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

public class ClientMetadata {

    private static final ClientMetadata INSTANCE = new ClientMetadata();

    private WindowInsets mWindowInsets;
    private String mLastAction;

    public static ClientMetadata getInstance() {
        return INSTANCE;
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public void setWindowInsets(WindowInsets insets) {
        mWindowInsets = insets;
    }

    public WindowInsets getWindowInsets() {
        return mWindowInsets;
    }

    public DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * 1 portrait, 2 landscape (as Configuration.orientation).
     */
    public int getOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }

    public void recordAction(String action) {
        mLastAction = action;
    }

    public String getLastAction() {
        return mLastAction;
    }
}
