/*
 * Cycles a list of titles through a TextSwitcher, showing one at a time with its middle part
 * colored. The handler is built with this view as its MessageCallback. handleMessage treats what 0
 * as show the next title and schedule another after switchIntervalTime, and what 1 as drop the
 * pending 0, so the cycle runs as one self-renewing message. Start and stop requests arrive as
 * AutoSwitchEvent objects on the Otto bus, which this view subscribes to only while it is attached
 * to a window. Titles are copied in through setTitleContents and rebuilt into one reused
 * SpannableStringBuilder each time one is shown.
 */
package com.valtatra.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.MessageBus;
import com.valtatra.starunion.adswitch.StarSwitchBean;
import com.valtatra.starunion.utils.AutoSwitchEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AutoVerticalSwitchTextView extends TextSwitcher implements MessageBus.MessageCallback {

    private List<StarSwitchBean.DataBean.TitleContent> mTitles;
    private ForegroundColorSpan mSpanColor;
    private SpannableStringBuilder mStringBuilder;

    private int currentInx;
    private float mTextSize;
    private TextView firstTV, lastTV;
    private Context mContext;
    private int textColor = Color.BLACK;

    private int switchIntervalTime;
    private Handler mHandler;


    public AutoVerticalSwitchTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalSwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initState();
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                showNextTitle();
                if(mHandler != null){
                    // Re-posting after each switch keeps the cycle going until a what 1 message
                    // removes the pending one.
                    mHandler.sendEmptyMessageDelayed(0, switchIntervalTime);
                }
                break;
            case 1:
                if(mHandler != null) {
                    mHandler.removeMessages(0);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 设置文字颜色
     */
    public void setSpanText(int spanColor) {
        mSpanColor = new ForegroundColorSpan(spanColor);
    }

    /**
     * 设置文字动画时间
     */
    public void setAnimTime(long time) {
        // time serves both as a duration in milliseconds and as a distance in pixels: with 300,
        // the new title slides up from 300 px below over 300 ms while the old one moves 300 px up.
        Animation animIn = new TranslateAnimation(0, 0, time, 0);
        animIn.setDuration(time);
        setInAnimation(animIn);

        Animation animOut = new TranslateAnimation(0, 0, 0, -time);
        animOut.setDuration(time);
        setOutAnimation(animOut);
    }

    /**
     * 设置数据
     */
    public void setTitleContents(List<StarSwitchBean.DataBean.TitleContent> titles) {
        // Null or empty input leaves the current titles in place; otherwise the list is replaced
        // by a copy, so later changes to the caller's list are not seen.
        if(titles == null || titles.isEmpty() || mTitles == null) {
            return;
        }
        mTitles.clear();
        mTitles.addAll(titles);
    }

    /**
     * 设置切换时间
     */
    public void setSwitchIntervalTime(int millisecond){
        switchIntervalTime = millisecond;
    }

    /**
     * 是否正在切换中
     */
    public boolean isSwitching(){
        return (mHandler != null && mHandler.hasMessages(0));
    }

    /**
     * 开始切换
     */
    private void startSwitch(){
        // Refusing while a what 0 message is already pending keeps a second start from doubling
        // the switch rate.
        if(mTitles == null || mTitles.isEmpty() ||
                mHandler == null || isSwitching()){
            return;
        }
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 停止切换
     */
    private void stopSwitch(){
        if(mHandler != null) {
            // Stopping goes through the queue as what 1, which removes any scheduled what 0 when
            // it runs.
            mHandler.sendEmptyMessage(1);
        }
    }

    @Subscribe
    public void onAutoVerticalSwitch(AutoSwitchEvent event){
        if(event == null){
            return;
        }
        // Type 1 starts the cycle and type 2 stops it; any other type is ignored.
        switch (event.type){
            case 1:
                startSwitch();
                break;
            case 2:
                stopSwitch();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow(){
        BusProvider.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initState() {
        currentInx = 0;
        mTextSize = 14;
        switchIntervalTime = 3000;
        mTitles = new ArrayList<>() ;
        mStringBuilder = new SpannableStringBuilder();
        mHandler = new MessageBus.BusHandler(this);
        // mTextSize must be set before createTextViews, which applies it to both children.
        createTextViews();
    }

    private void createTextViews() {
        // A ViewSwitcher holds at most two children, so exactly two TextViews are added. A new
        // TextView has no layout params yet, so match-parent width and wrap-content height are
        // used for both.
        firstTV = new TextView(mContext);
        FrameLayout.LayoutParams paramFirst = (LayoutParams) firstTV.getLayoutParams();
        if (paramFirst == null) {
            paramFirst = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setViewParams(firstTV);
        addView(firstTV, paramFirst);

        lastTV = new TextView(mContext);
        FrameLayout.LayoutParams paramSecond = (LayoutParams) lastTV.getLayoutParams();
        if (paramSecond == null) {
            paramSecond = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setViewParams(lastTV);
        addView(lastTV, paramSecond);

        setTextColor(textColor);
    }

    /**
     * 参数设置
     */
    private void setViewParams(TextView tv) {
        if (tv == null) {
            return;
        }
        tv.setTextSize(mTextSize);//sp
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        if (firstTV != null && lastTV != null) {
            firstTV.setTextColor(color);
            lastTV.setTextColor(color);
        }
    }

    /**
     * 创建新标题文本
     */
    public SpannableStringBuilder buildTitleText(StarSwitchBean.DataBean.TitleContent title) {
        if (title == null) {
            return null;
        }
        if(mStringBuilder == null){
            mStringBuilder = new SpannableStringBuilder();
        }
        // The single builder is cleared and refilled on each call, so every call returns the same
        // object and replaces its earlier content.
        mStringBuilder.delete(0, mStringBuilder.length());
        int start = 0, end = -1;
        if (!TextUtils.isEmpty(title.leftTitle)) {
            mStringBuilder.append(title.leftTitle);
            start = title.leftTitle.length();
        }
        if(!TextUtils.isEmpty(title.centerTitle)){
            mStringBuilder.append(title.centerTitle);
            end = mStringBuilder.length();
        }
        if (!TextUtils.isEmpty(title.rightTitle)) {
            mStringBuilder.append(title.rightTitle);
        }
        // Only the center part is colored. For example, left "A", center "BC" and right "D" give
        // "ABCD" with the span on indices 1 to 3, end exclusive; without a center, no span is set.
        if (end > -1) {
            mStringBuilder.setSpan(mSpanColor, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return mStringBuilder;
    }

    /**
     *显示下一个标题
     */
    private void showNextTitle() {
        if(mTitles == null || mTitles.isEmpty()){
            return;
        }
        // Resets to 0 after the last title, or when the list has shrunk below the saved index,
        // then post-increments to advance.
        if (currentInx >= mTitles.size() || currentInx < 0) {
            currentInx = 0;
        }
        StarSwitchBean.DataBean.TitleContent title = mTitles.get(currentInx++);
        SpannableStringBuilder text = buildTitleText(title);
        if (text != null) {
            setText(text);
        }
    }
}
