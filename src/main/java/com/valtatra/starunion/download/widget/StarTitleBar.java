/*
 * Draws a page-loading bar on a 0–1000 scale, mixing real progress with a simulated advance so the
 * bar keeps moving. Page events arrive as TitleBarEvent posts on the Otto bus while the view is
 * attached, or through onProgressEvent. A page start resets the state and starts a tick loop on
 * TitleBarHandler. Each tick takes its target from the static StarDownloadStateProvider, which
 * every instance shares, and stops rescheduling once the bar reaches its end zone.
 */
package com.valtatra.starunion.download.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valtatra.R;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.widget.NumberProgressBar;
import com.valtatra.starunion.download.StarDownloadStateProvider;
import com.valtatra.starunion.download.model.TitleBarEvent;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class StarTitleBar extends RelativeLayout {

    @Bind(R.id.progress)
    NumberProgressBar mProgressView;
    private Animation fadeOut;
    TitleBarHandler progressHandler = new TitleBarHandler(this);
    private int currentProgress;
    private int targetProgress;
    private int step;
    private boolean started;
    private static StarDownloadStateProvider progressSource;
    /**
     * Growth multiplier for step in tick. setFastProgress lowers it to 0.8, and nothing in the
     * class raises it back to 0.9.
     */
    private float speedFactor = 0.9f;
    private boolean loading;

    public StarTitleBar(Context context) {
        super(context);
        init();
    }

    public StarTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Holds the bar weakly so queued messages do not keep a detached view alive. what 1 runs tick,
     * what 2 runs stopTimer, and other codes are ignored.
     */
    public static class TitleBarHandler extends Handler {
        private WeakReference<StarTitleBar> barRef;

        public TitleBarHandler(StarTitleBar titleBar) {
            this.barRef = new WeakReference<StarTitleBar>(titleBar);
        }

        @Override
        public void handleMessage(Message msg) {
            if (barRef != null && barRef.get() != null && msg != null) {
                if (msg.what == 1) {
                    barRef.get().tick();
                } else if (msg.what == 2) {
                    barRef.get().stopTimer();
                }
            }
            super.handleMessage(msg);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.news_titlebar, this);
        ButterKnife.bind(this);
        fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.progressbar_disappear);
        // When the fade-out ends, the bar is made invisible; tick cancels this animation when
        // loading finishes.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProgressView.setVisibility(INVISIBLE);
            }
        });
    }

    @Subscribe
    public void onWebViewStateChange(TitleBarEvent event) {
        if (event == null) {
            return;
        }
        // Bus type 1 starts a page and types 2 and 3 set the target directly; onProgressEvent maps
        // its own codes 4, 5/6 and 3.
        if (event.getType() == 1) {
            onPageStarted(event.getProgress());
        } else if (event.getType() == 2 || event.getType() == 3) {
            onLoadingProgress(event.getProgress());
        } else if (event.getType() == 3) {
            onProgressChanged(event.getProgress());
        }
    }

    private void applyProgress(boolean visible, int progress) {
        if (mProgressView == null) {
            return;
        }
        // Out-of-range values arrive here as invisible, so the bar is set to full and hidden.
        if (!visible) {
            mProgressView.setProgress(1000);
            mProgressView.setVisibility(INVISIBLE);
        } else {
            mProgressView.setProgress(progress);
            mProgressView.setVisibility(VISIBLE);
        }
    }

    private void onProgressChanged(int progress) {
        setFastProgress(progress);
    }

    private void onLoadingProgress(int progress) {
        this.targetProgress = progress;
        setProgress(targetProgress);
        stopTimer();
    }

    private void onPageStarted(int progress) {
        // Restarts the simulation at 0 with step 5. The source, when present, overrides the passed
        // target before the bar is shown and the first tick is queued at once.
        this.currentProgress = 0;
        this.targetProgress = progress;
        this.step = 5;
        syncProgressFromSource();
        setProgress(targetProgress);
        progressHandler.sendEmptyMessage(1);
    }

    public void onProgressEvent(int progress, int type) {
        if (type == 4) {
            onPageStarted(progress);

        } else if (type == 5 || type == 6) {
            onLoadingProgress(progress);

        } else if (type == 3) {
            onProgressChanged(progress);

        }
    }

    private void stopTimer() {
        loading = true;
        progressHandler.removeCallbacks(null);
    }

    // Advances the simulated progress and slows it down near the end until loading completes
    private void tick() {
        if(loading){
            stopTimer();
        }
        float distance = targetProgress - currentProgress;
        float progressFactor = (distance * 1.0f / 1000);
        // Step grows with the remaining distance and never drops below 5. For example, with
        // current 960, step 40, target 980 and speedFactor 0.8: 40*(0.02+0.8)=32.8 gives step 32.
        // stepProgress 992 passes both 990 and the target, so current moves only half a step to
        // 976, and step shrinks to 25.
        step = (int) Math.max(step * (progressFactor + speedFactor), 5);
        int stepProgress = currentProgress + step;
        if (stepProgress >= 990 && stepProgress > targetProgress && targetProgress < 1000) {
            int half = currentProgress + step / 2;

            if (half < 990) {
                currentProgress = half;
                step = (int) (step * 0.8);
            }
        } else {
            currentProgress = stepProgress;
        }

        if (currentProgress > 1000) currentProgress = 1000;

        syncProgressFromSource();

        setFastProgress(targetProgress);

        // Ends once current has reached 990 and the target is 0 or at least 990. The bar then
        // resets and hides at 1000, and the fade-out is cancelled. Otherwise the next tick is
        // queued one second later.
        if ((targetProgress == 2000 || targetProgress >= 990 || targetProgress == 0)
                && currentProgress >= 990) {
            progressHandler.sendEmptyMessage(2);
            currentProgress = targetProgress = 0;
            setProgress(1000);
            fadeOut.cancel();
            return;
        }

        progressHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void syncProgressFromSource() {
        if (progressSource != null) {
            // The provider reports web view progress times ten, so 65% becomes 650. With no
            // provider, the bar is hidden and the target is left unchanged.
            targetProgress = progressSource.getDownloadState();
        } else {
            setProgress(1000);
        }
    }

    public void setProgress(int progress) {
        boolean visible;
        // Only values from 1 to 999 are shown; 0, negatives, and 1000 or more hide the bar and
        // call stopTimer.
        if (progress <= 0 || progress >= 1000) {
            visible = false;
            stopTimer();
        } else {
            visible = true;
            if (!started) {
                started = true;
            }
        }
        applyProgress(visible, progress);
    }

    public void setFastProgress(int progress) {
        speedFactor = 0.8f;
        setProgress(progress);
    }

    public static void setProgressSource(StarDownloadStateProvider source) {
        progressSource = source;
    }

    public static void clearProgressSource() {
        progressSource = null;
    }
}
