/*
 * Shows a short-lived gold-coin popup over an activity's content area, then either fades it out or
 * shrinks it toward a target view while fading. A static entry point builds an instance, which
 * inflates one of three layouts depending on whether bonus text or notice text is given. It then
 * posts message 1 to a main-looper handler, which shows the view and schedules message 0 after
 * 2360 ms. Message 0 runs the exit animation, and the end of that animation removes the view. A
 * static flag blocks new popups while one is showing, and the activity is held weakly and
 * rechecked before each step.
 */
package com.galdetix.goldcoin;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * gold toast view
 */

public class CoinToast {
    
    /**
     * Set to true when message 1 is handled and cleared in removeToast; while it is true, showFull
     * returns without building anything.
     */
    private static boolean sShowing = false;
    
    private FrameLayout container;
    
    private int bottomMargin;
    
    private FrameLayout.LayoutParams layoutParams;
    
    private CoinToastView toastView;
    
    private int toastWidth;
    
    private int toastHeight;
    
    // -10001 means no target view was given
    private float targetX = -10001;
    
    private float targetY = -10001;
    
    /**
     * Half the target view's size, added to its window position so the flight ends at the target's
     * centre rather than its top-left corner.
     */
    private int halfViewWidth;
    
    private int halfViewHeight;
    
    private ToastHandler handler = new ToastHandler(Looper.getMainLooper());
    
    private WeakReference<Activity> activityRef;
    
    private String bonusTimes;
    
    private String notice;
    
    private CoinToast(Activity activity, View showView, String notice, String bonus) {
        activityRef = new WeakReference<>(activity);
        toastWidth = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_width);
        toastHeight = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_height);
        bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_bottom);
        this.notice = notice;
        this.bonusTimes = bonus;
        int toastViewId = R.layout.coin_toast_view;
        // Bonus text takes priority: non-empty bonus text picks the multi-bonus layout with the
        // default size, while any non-null notice, even an empty one, picks the notice layout and
        // its own width and height dimens.
        if (!TextUtils.isEmpty(this.bonusTimes)) {
            toastViewId = R.layout.coin_toast_view_multi_bonus;
        } else if (this.notice != null) {
            toastViewId = R.layout.coin_toast_view_with_notice;
            toastWidth = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_width_with_notice);
            toastHeight = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_height_with_notice);
        }
        // Inflated without a parent, so the layoutParams built below take effect when the view is
        // added to the container.
        toastView = (CoinToastView) LayoutInflater.from(activity.getApplicationContext()).inflate(toastViewId, null);
        
        container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // A full-height column as wide as the toast, centred horizontally; the vertical position
        // comes from setY in displayToast.
        layoutParams = new FrameLayout.LayoutParams(toastWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        
        if (showView != null) {
            // Size and position are read at construction time, so showView should already be laid
            // out; before layout, getWidth and getHeight return 0.
            halfViewWidth = showView.getWidth() / 2;
            halfViewHeight = showView.getHeight() / 2;
            int location[] = new int[2];
            showView.getLocationInWindow(location);
            this.targetX = location[0];
            this.targetY = location[1];
        }
    }
    
    private void displayToast(int gold) {
        if (isInvalid()) {
            return;
        }
        toastView.bringToFront();
        toastView.setVisibility(View.VISIBLE);
        toastView.setAlpha(1f);
        // Places the toast so its bottom edge sits bottomMargin above the container's bottom; for
        // example, a container height of 2000, a margin of 200 and a toast height of 300 give y =
        // 1500.
        toastView.setY(container.getHeight() - bottomMargin - toastHeight);
        toastView.setScaleX(1);
        toastView.setScaleY(1);
        toastView.setGold(gold);
        toastView.setNotice(notice);
        toastView.setBonusTimes(bonusTimes);
        container.addView(toastView, layoutParams);
        // Message 0 makes the handler start animateOut once the display delay has passed.
        handler.sendEmptyMessageDelayed(0, 2360);
    }
    
    private void animateOut() {
        if (isInvalid())  {
            removeToast();
            return;
        }
        if (targetY != -10001) {
            int location[] = new int[2];
            toastView.getLocationInWindow(location);
            // Moving by target minus current location lands the toast's top-left on the target's;
            // adding the half-size shifts to the target's centre, and subtracting 0.5 of the
            // toast's size centres the scaled toast there, since scaling keeps the centre fixed.
            // Example: target y 100, half height 20, toast at 1500 with height 300 gives -1530, so
            // the toast's centre ends at 120, matching the target's centre.
            toastView.animate().translationYBy(targetY - location[1] - toastHeight * 0.4f + halfViewHeight - toastHeight * 0.1f).translationXBy(targetX - location[0] - toastWidth * 0.4f + halfViewWidth - toastWidth * 0.1f).scaleX(0.2f).scaleY(0.2f).alpha(0f).setDuration(400l).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
    
                }
    
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal is hooked only to the end callback; the cancel callback does
                    // nothing.
                    removeToast();
                }
    
                @Override
                public void onAnimationCancel(Animator animation) {
    
                }
    
                @Override
                public void onAnimationRepeat(Animator animation) {
    
                }
            }).start();
        } else {
            toastView.animate().alpha(0f).setDuration(400l).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
    
                }
    
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeToast();
                }
    
                @Override
                public void onAnimationCancel(Animator animation) {
    
                }
    
                @Override
                public void onAnimationRepeat(Animator animation) {
    
                }
            }).start();
        }
    }

    private void removeToast() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Because the first run clears both fields, a second call finds them null and
                    // does nothing.
                    if (null != toastView && null != container) {
                        toastView.setVisibility(View.GONE);
                        container.removeView(toastView);
                        container = null;
                        toastView = null;
                        sShowing = false;
                        // Drops any pending message 0 so animateOut cannot run after the view is
                        // gone.
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            });
        }
    }
    
    public static void show(Activity activity, int gold) {
        showAtView(activity, null, gold);
    }
    
    public static void showWithBonus(Activity activity, int gold, String bonus) {
        showFull(activity, null, gold, null, bonus);
    }
    
    public static void showAtView(Activity activity, View showView, int gold) {
        showFull(activity, showView, gold, null, null);
    }
    
    /**
     *
     * @param showView animation final destination view
     * @param gold final show gold
     * @param notice hint text; the bonus layout is used instead when bonus is set
     * @param bonus bonus times text
     */
    public static void showFull(Activity activity, View showView, int gold, String notice, String bonus) {
        // A call made while a toast is showing is dropped, not queued.
        if (sShowing || activity == null) {
            return;
        }
        CoinToast coinToast = new CoinToast(activity, showView, notice, bonus);
        // The gold amount travels in arg1; display waits for the handler, which rechecks the
        // activity before showing anything.
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = gold;
        coinToast.handler.sendMessage(message);
    }
    
    private boolean isInvalid() {
        if (activityRef == null) {
            return true;
        }
        Activity activity = activityRef.get();
        // isDestroyed exists only from API 17; older versions check only whether the activity is
        // finishing.
        if (Build.VERSION.SDK_INT >= 17) {
            return activity == null || activity.isDestroyed() || activity.isFinishing();
        } else {
            return activity == null || activity.isFinishing();
        }
    }
    
    /**
     * An inner class, so it reaches the owning toast's state: message 1 displays the toast and
     * message 0 starts its exit.
     */
    private class ToastHandler extends Handler {
        
        public ToastHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    animateOut();
                    break;
                }
                case 1: {
                    if (isInvalid()) {
                        break;
                    }
                    sShowing = true;
                    displayToast(msg.arg1);
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    
}
