/*
 * Toast-style layout that shows a coin amount, a notice and a bonus-times label beside a
 * CoinAnimateView. Child views are looked up by id after inflation, so the setters only work on a
 * layout inflated from XML with those ids. setGold builds an amount string in three text sizes,
 * fades it in and restarts the coin animation. setNotice and setBonusTimes fade their text in the
 * same way. The view forces its own height and does not consume any touch.
 */
package com.galdetix.goldcoin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CoinToastView extends RelativeLayout {

    private Context context;
    /**
     * Fixed height in pixels used in onMeasure; defaults to the same dimension the coin animation
     * uses.
     */
    private int toastHeight;
    private TextView coinText;
    private CoinAnimateView coinAnimateView;
    private TextView noticeText;
    private TextView bonusTimesText;

    public CoinToastView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CoinToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CoinToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        int defaultHeight = context.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_height);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoinToastView);
        toastHeight = a.getDimensionPixelOffset(R.styleable.CoinToastView_toast_height, defaultHeight);

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coinText = (TextView) findViewById(R.id.coin);
        coinAnimateView = (CoinAnimateView) findViewById(R.id.coin_animate);
        noticeText = (TextView) findViewById(R.id.notice);
        bonusTimesText = (TextView) findViewById(R.id.bonus_times);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is replaced with toastHeight. Children get toastHeight passed
        // directly as their height spec, which MeasureSpec reads as UNSPECIFIED mode with that
        // size.
        setMeasuredDimension(widthMeasureSpec, toastHeight);
        for (int i=0, count=getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, toastHeight);
        }
    }

    public void setGold(int gold) {
        String goldContent = String.valueOf(gold);
        // gold_text_content is a format string that receives the amount. The spans below treat its
        // first character and its last two characters as separate parts.
        String text = String.format(context.getResources().getString(R.string.gold_text_content), goldContent);
        Spannable span = new SpannableString(text);
        int length = span.length();
        // The first character gets the sp_20 size, the middle the sp_18 size and the last two
        // characters the sp_12 size. For a 5-character text the ranges are [0,1), [1,3) and [3,5).
        // A text shorter than 3 characters gives invalid ranges, and setSpan throws.
        span.setSpan(new TextAppearanceSpan(null, 0,
                context.getResources().getDimensionPixelSize(R.dimen.sp_20), null, null), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan goldSpan = new TextAppearanceSpan(null, 0,
                context.getResources().getDimensionPixelSize(R.dimen.sp_18), null, null);
        span.setSpan(goldSpan, 1, length - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan goldCoinSpan = new TextAppearanceSpan(null, 0,
                context.getResources().getDimensionPixelSize(R.dimen.sp_12), null, null);
        span.setSpan(goldCoinSpan, length - 2, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        coinText.setTextColor(context.getResources().getColor(R.color.coin_text_color));
        coinText.setText(span);
        // Starts transparent. The text becomes visible only when onAnimationEnd sets alpha back to
        // 1 after the 360 ms duration.
        coinText.setAlpha(0);
        coinText.animate().setDuration(360).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                coinText.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        }).start();

        // Rewinds the coin animation so each new amount replays it from frame 0.
        coinAnimateView.reset();
    }

    public void setNotice(String notice) {
        // A null notice or a missing view is ignored; an empty string is still shown.
        if (noticeText == null || notice == null) return;
        noticeText.setText(notice);
        noticeText.setAlpha(0);
        noticeText.animate().setDuration(360).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                noticeText.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        }).start();
    }

    public void setBonusTimes(String bonusTimes) {
        // A null or empty text, a missing context or a missing view leaves the label unchanged.
        if (context == null || bonusTimesText == null || TextUtils.isEmpty(bonusTimes)) return;

        Spannable span = new SpannableString(bonusTimes);
        int length = span.length();
        // The whole label uses the bold default family at the sp_13 size.
        TextAppearanceSpan goldSpan = new TextAppearanceSpan("default-bold", 0,
                context.getResources().getDimensionPixelSize(R.dimen.sp_13), null, null);
        span.setSpan(goldSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        bonusTimesText.setTextColor(context.getResources().getColor(R.color.bonus_times_text_color));
        bonusTimesText.setText(span);
        bonusTimesText.setAlpha(0);
        // Same fade pattern as the other setters, but it uses AnimatorListenerAdapter, so only
        // onAnimationEnd is overridden.
        bonusTimesText.animate().setDuration(360).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (bonusTimesText != null) bonusTimesText.setAlpha(1);
            }
        }).start();
    }

    /**
     * Not intercepting lets children still receive touches. Together with onTouchEvent returning
     * false, the layout itself never consumes one, so unhandled touches pass to the parent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 此View不响应任何触摸事件
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 此View不响应任何触摸事件
        return false;
    }
}
