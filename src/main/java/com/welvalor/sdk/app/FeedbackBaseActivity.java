package com.welvalor.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.welvalor.sdk.AppConfig;

/**
 * Base of the feedback screens: the SDK's theme, a masking view for the night theme, and a
 * main-thread handler whose messages reach {@link #handleMessage}.
 */
public class FeedbackBaseActivity extends FragmentActivity {

    /**
     * The handler is on the main looper, so messages sent from any thread are handled on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            FeedbackBaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 0 keeps the manifest theme. setTheme must come before super.onCreate to take effect on
        // the window.
        if (AppConfig.getInstance().getThemeRes() != 0) {
            setTheme(AppConfig.getInstance().getThemeRes());
        }
        super.onCreate(savedInstanceState);
    }

    /** The feedback screens draw their own title bar, so the window title is cleared. */
    protected void setupActivity(Activity activity) {
        activity.setTitle(null);
    }

    /** Shows the dimming layer over the screen in the night theme. */
    protected void setMaskingView(View view) {
        if (view != null) {
            view.setVisibility(AppConfig.getInstance().isLightTheme() ? View.GONE : View.VISIBLE);
        }
    }

    protected void handleMessage(Message message) {
    }

    protected void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * This is public so background tasks can post to the screen. Handler calls may be made from
     * any thread.
     */
    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so none reach a destroyed screen, such as a late upload
        // start.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
