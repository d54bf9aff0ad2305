package com.valtatra.download.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtatra.R;

/**
 * Short hint at the bottom of the screen after a download was queued; tapping it opens the
 * download centre. Away from an Activity it is a toast.
 */
public class FloatWindowDownload {

    /** How long the hint stays, in milliseconds. */
    private static final long SHOW_TIME = 3000;

    private final Context context;

    public FloatWindowDownload(Context context) {
        this.context = context;
    }

    /**
     * @param text the hint; empty shows the default "added to downloads" text
     */
    public void showWindow(String text) {
        // With no context there is nothing to show the hint on or start the activity from.
        if (context == null) {
            return;
        }
        String message = TextUtils.isEmpty(text) ? context.getString(R.string.download_float_window_tip) : text;
        // A hint cannot be added to a window that is not an Activity's, or to one that is closing.
        // A toast is used instead.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }
        final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        // The decor view is passed only so that fitting layout params are built; the view is
        // attached below with explicit bottom-gravity params.
        final View window = LayoutInflater.from(context).inflate(R.layout.download_float_window, decor, false);
        ((TextView) window.findViewById(R.id.download_float_text)).setText(message);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint is removed before the download centre opens, so it does not linger when
                // the user returns.
                decor.removeView(window);
                context.startActivity(new Intent(context, DownLoadPagerActivity.class));
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        decor.addView(window, params);
        window.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs after SHOW_TIME even if a tap already removed the hint.
                decor.removeView(window);
            }
        }, SHOW_TIME);
    }
}
