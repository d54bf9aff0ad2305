package com.valtatra.starunion.taskcenter;

import android.text.TextUtils;

/**
 * Task-centre helpers for the native guide shown over the page after login.
 */
public class TaskCenterHelper {

    /**
     * Told which guide step to show, or that the guide is over.
     */
    public interface GuideCallback {
        void onGuideResult(String url, int stepNum);

        void onGuideDismiss();
    }

    /**
     * @return whether {@code url} can be a guide image: an http or https address
     */
    public static boolean isGuideUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
