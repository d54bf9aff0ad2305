/*
 * Wraps an SdkInitListener so that each init outcome first posts a timed event and then goes on to
 * the wrapped listener, if one was given.
 */
package com.galdetix.ads.interfaces;

import com.we.event.WlbEventHelper;
import com.we.interfaces.SdkInitListener;

/**
 * 监听器二次包装类
 */
public class WrapperSdkInitListener implements SdkInitListener {

    private SdkInitListener mListener;

    private long mInitStartMill;

    public WrapperSdkInitListener(SdkInitListener listener) {
        this.mInitStartMill = System.currentTimeMillis();
        this.mListener = listener;
    }

    /**
     * Time elapsed since construction in tenths of a second, truncated; for example, 1,250 ms
     * gives 12.
     */
    private long getFormatDuration() {
        return (System.currentTimeMillis() - this.mInitStartMill) / 100L;
    }

    @Override
    public void onFail() {
        WlbEventHelper.postWlbEvent("mobads_init_failed_" + getFormatDuration());
        // A null wrapped listener is allowed, and the event is still posted.
        SdkInitListener sdkInitListener = this.mListener;
        if (sdkInitListener != null) {
            sdkInitListener.onFail();
        }
    }

    @Override
    public void onSuccess() {
        WlbEventHelper.postWlbEvent("mobads_init_success_" + getFormatDuration());
        SdkInitListener sdkInitListener = this.mListener;
        if (sdkInitListener != null) {
            sdkInitListener.onSuccess();
        }
    }

}
