package com.valtatra.starunion.userguide;

import android.app.Activity;
import android.view.View;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;

/**
 * Shows one native guide at a time and tells whether one is up.
 */
public class GuideListenerRegistry {

    /**
     * One static guide for the whole process, kept until the next one replaces it.
     */
    private static Guide shownGuide;

    /**
     * Shows {@code component} at {@code anchor}, replacing the guide shown before (given or held).
     */
    public static void showGuide(View anchor, Activity activity, Guide previous, Component component) {
        // If any argument is missing, nothing happens and the guide already shown stays up.
        if (anchor == null || activity == null || component == null) {
            return;
        }
        if (previous != null) {
            previous.dismiss();
        }
        if (shownGuide != null) {
            shownGuide.dismiss();
        }
        // The new guide becomes the held one before it shows, so isRegistered is true right away.
        shownGuide = new GuideBuilder().setTargetView(anchor).addComponent(component).createGuide();
        shownGuide.show(activity);
    }

    /**
     * @return whether a guide has been shown and not replaced
     */
    public static boolean isRegistered() {
        // Dismissing a guide from somewhere else does not clear it, so this stays true once any
        // guide has been shown.
        return shownGuide != null;
    }
}
