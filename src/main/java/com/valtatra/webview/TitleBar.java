/*
 * Drives a title-bar progress bar on a 0 to 1000 scale, ten times a WebView's 0 to 100 progress.
 * startProgress resets the counters and starts a loop on the main looper. Every 20 ms
 * ProgressHandler calls setViewProgress, which moves currentProgress toward and beyond the
 * WebView's progress with a changing step and passes it to setProgress through updateProgress.
 * setProgress shows the bar for values strictly between 0 and 1000 and hides it at either end.
 * Reaching 1000, or the stop check in setViewProgress, posts a stop message that ends the loop.
 */
package com.valtatra.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valtatra.R;
import com.valtatra.common.widget.NumberProgressBar;

public class TitleBar extends RelativeLayout {

    private int currentProgress;
    private int targetProgress;
    private int progressStep;

    private Animation disappearAnimation;
    private boolean progressVisible;

    @Bind(R.id.progress)
    NumberProgressBar mProgress;

    ProgressHandler progressHandler = new ProgressHandler(Looper.getMainLooper());

    private float progressRatio = 0.9f;

    public TitleBar(Context context) {
        super(context);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.news_titlebar, this);
        ButterKnife.bind(this);
        disappearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progressbar_disappear);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProgress.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Values at or below 0, or at or above 1000, are clamped, hide the bar and reset
     * progressVisible, so the next in-range value shows it again; only values of 1000 and above
     * also stop the tick loop.
     */
    public void setProgress(int progress) {
        if(mProgress == null) {
            return;
        }
        if(progress >0 && progress < 1000) {
            if(!progressVisible) {
                progressVisible = true;
                mProgress.setVisibility(VISIBLE);
            }
            mProgress.setProgress(progress);
        } else {
            if(progress <=0) {
                mProgress.setProgress(0);
            } else if(progress >= 1000) {
                mProgress.setProgress(1000);
                progressHandler.sendStopProgress();
            }
            mProgress.setVisibility(INVISIBLE);
            progressVisible = false;
        }
    }

    public void startProgress(WebView target) {
        if(mProgress != null && mProgress.getVisibility() != VISIBLE) {
            mProgress.setVisibility(VISIBLE);
        }
        currentProgress = 0;
        targetProgress = 0;
        progressStep = 5;
        // Clearing pending messages first keeps a restart from leaving two tick loops running.
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.sendProgressUpdate(target);
        updateProgress(target);
    }

    public void finishProgress(WebView webView) {
        targetProgress = 1000;
        currentProgress = targetProgress;
        setProgress(currentProgress);
    }

    public void updateProgress(WebView webView) {
        if(webView != null) {
            // WebView progress is scaled by 10; for example, 45 becomes a target of 450.
            targetProgress = webView.getProgress()*10;
            progressRatio = 0.8f;
            setProgress(currentProgress);
        } else {
            // A null WebView finishes at once: the bar is hidden, and setProgress(1000) posts the
            // stop message.
            disappearAnimation.cancel();
            hideProgress();
            finishProgress(webView);
            progressRatio = 0.9f;
        }
    }

    public void hideProgress() {
        if(mProgress != null){
            mProgress.setVisibility(INVISIBLE);
            // A target of 1000 lets the stop check in setViewProgress end the loop once
            // currentProgress reaches 990.
            targetProgress = 1000;
            progressVisible = false;
        }
    }

    private void setViewProgress(WebView webView) {
        float ratio = (targetProgress - currentProgress)*1.0f/1000;
        // The step is scaled by the remaining distance as a fraction of 1000 plus progressRatio,
        // and it never drops below 5. Example with progressRatio 0.8 and target 1000: from 0, a
        // step of 5 becomes 9; at 9 it becomes 16. Once current passes the target, the ratio turns
        // negative and the step shrinks toward 5.
        progressStep = (int) Math.max(progressStep*(ratio+progressRatio),5);

        int nextProgress = currentProgress + progressStep;
        // Near the end, while the target is below 1000, the bar advances by half a step only if
        // that stays below 990, and the step shrinks to 80 percent. Otherwise the bar holds still
        // until the target reaches 1000 or a full step stays at or below the target.
        if(nextProgress >= 990 && nextProgress> targetProgress && targetProgress < 1000) {
            //需要在缓慢减速
            int tmpStep = currentProgress + progressStep /2;
            if(tmpStep < 990) {
                currentProgress = tmpStep;
                progressStep = (int) (0.8*progressStep);
            }
        } else {
            currentProgress = nextProgress;
        }

        if(currentProgress > 1000) {
            currentProgress = 1000;
        }
        updateProgress(webView);

        // The stop message is queued ahead of the 20 ms re-post that handleMessage adds after this
        // method returns, so it runs first and removes that re-post.
        if((targetProgress == 2000 || targetProgress >= 990 || targetProgress == 0) && currentProgress >= 990){
            progressHandler.sendStopProgress();
            currentProgress = 0;
            targetProgress = 0;
            mProgress.setVisibility(INVISIBLE);
        }
    }

    public class ProgressHandler extends Handler {

        private long delayMillis = 20;
        private boolean loadFinished = false;

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        /**
         * A what 1 message carries the WebView for one tick; a what 2 message stops ticking.
         */
        public void sendProgressUpdate(WebView webView) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = webView;
            sendMessage(message);
            loadFinished = false;
        }

        public void sendStopProgress() {
            Message message = Message.obtain();
            message.what = 2;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    WebView webView = (WebView)msg.obj;
                    setViewProgress(webView);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = webView;
                    // Removing earlier ticks before re-posting keeps at most one tick pending, so
                    // the loop runs at the 20 ms delay.
                    removeMessages(1);
                    sendMessageDelayed(message,delayMillis);
                    break;
                case 2:
                    loadFinished = true;
                    removeMessages(1);
                    break;
            }
        }
    }
}
