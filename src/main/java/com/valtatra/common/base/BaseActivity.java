package com.valtatra.common.base;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valtatra.helper.StatusBarUtils;

/** Base of the app's screens. */
public class BaseActivity extends FragmentActivity {

    /** How the window makes room for the soft keyboard (WindowManager.LayoutParams.SOFT_INPUT_*). */
    public void setkeyboardMode(int mode) {
        getWindow().setSoftInputMode(mode);
    }

    /** Sizes the layout's status-bar placeholder (view {@code stubId}) to the status bar. */
    public void setImmersionbar(int stubId) {
        StatusBarUtils.applyImmersion(getWindow().getDecorView(), stubId);
    }

    /** Dark status-bar icons (for light pages) or light ones. */
    public void setDarkFont(boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. On older versions nothing changes.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes. The other system UI flags are kept.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
