package com.valtatra.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valtatra.R;

/**
 * The page shown in place of a web page that failed to load, with a retry button.
 */
public class ErrorPageView extends FrameLayout {

    /** Told when the user taps retry. */
    public interface ErrorPageCallback {
        void onRetry();
    }

    private ErrorPageCallback callback;

    public ErrorPageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_error_page, this);
        // The layout must contain error_page_retry, or findViewById returns null here.
        findViewById(R.id.error_page_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setCallback do nothing.
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
    }

    public void setCallback(ErrorPageCallback callback) {
        this.callback = callback;
    }

    /** Shows or hides the error page. */
    public void setShowing(boolean showing) {
        // GONE rather than INVISIBLE, so a hidden error page takes no space.
        setVisibility(showing ? VISIBLE : GONE);
    }
}
