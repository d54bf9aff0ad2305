/*
 * Draggable floating reward badge. A touch-down records the press point, moves past a 10px slop
 * drag the view, and releasing either performs a click or animates the view to the nearer side
 * edge. After docking, the final position is stored in default SharedPreferences and the weakly
 * held move listener is notified. A tips bubble follows the badge on the opposite side when it is
 * visible and hasTips is set. Screen size and status bar height are read once at construction, and
 * the view's own size is cached on each measure.
 */
package com.veltetor.news.readrewardview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.widget.GifView;

import java.lang.ref.WeakReference;

/**
 * 阅读激励的悬浮窗
 */
public class ReadRewardView extends RelativeLayout {
    /**
     * Held weakly, so the caller must keep its own strong reference or onMove is silently skipped.
     */
    private WeakReference<ReadRewardListeners.OnMoveListener> moveListener;
    private View contentView;
    /**
     * 拖拽进度显示
     */
    private RingProgressView progressView;
    /**
     * 金币提示中间的金币数目
     */
    private TextView goldCountView;

    /**
     * 小金币显示
     */
    private ImageView coinIcon;
    /**
     * View-local coordinates of the press. They stay fixed for the whole drag because the view
     * moves along with the finger.
     */
    private float downX, downY;
    /**
     * Becomes true only after the finger passes the 10px slop, and is reset on each ACTION_DOWN.
     */
    private boolean moved = false;
    private LinearLayout goldLayout;
    /**
     * Read once in init, so later changes to the screen size are not reflected here.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * Cached by onMeasure; these stay zero until the first measure pass, and animateToEdge relies
     * on them.
     */
    private int measuredWidth, measuredHeight;
    /**
     * 下拉状态变化时相对应的提示
     */
    private TextView tipsView;
    /**
     * The tips bubble is only repositioned or animated while this is true and the bubble is
     * visible.
     */
    private boolean hasTips;
    private float statusBarHeight;
    private ImageView packetImage;

    private GifView gifView;

    public ReadRewardView(Context context) {
        super(context);
        init(context);
    }

    public ReadRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated layout as children of this view; the
        // child lookups below depend on that layout's ids.
        contentView = LayoutInflater.from(context).inflate(R.layout.custom_progress_view, this);
        packetImage = contentView.findViewById(R.id.img_red_pack);
        goldLayout = contentView.findViewById(R.id.layout_gold);
        goldCountView = contentView.findViewById(R.id.tv_gold_count);
        gifView = contentView.findViewById(R.id.gif_view);
        coinIcon = contentView.findViewById(R.id.img_gold_icon);
        progressView = contentView.findViewById(R.id.progress_view);
        screenWidth = DisplayUtils.getScreenWidth(getContext());
        screenHeight = DisplayUtils.getScreenHeight(getContext());
        // Needs an Activity context; see DisplayUtils.getStatusBarHeight.
        statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        initTipsView(context);
    }

    private void initTipsView(Context context) {
        // The bubble is built in code rather than inflated; it wraps up to three lines at a fixed
        // 196dp width.
        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.LEFT);//居左
        tipsView.setSingleLine(false);
        tipsView.setWidth(DisplayUtils.dpToPx(context, 196));
        //最多三行
        tipsView.setMaxLines(3);
        tipsView.setLineSpacing(DisplayUtils.dpToPx(context, 4), 1.0f);
        tipsView.setTextColor(ResourceUtils.getColor(R.color.tips_color));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_16dp));
        tipsView.setTypeface(Typeface.DEFAULT_BOLD);
        tipsView.setBackgroundResource(R.drawable.bg_tips_right);
        // Starts with right-side padding to match the default right-pointing background.
        setTipsRightPadding();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for the edge-docking math, which runs outside layout passes.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    //设置小金币图标
    public void setCoinImage(int resId) {
        if (coinIcon != null) {

            coinIcon.setImageResource(resId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//移动
        // Returning true for every action keeps this view the target of the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordDownPosition(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or cancel after a real drag docks the view and notifies the listener;
                // a press that never left the slop counts as a click.
                if (moved) {
                    animateToEdge();
                    if (moveListener != null && moveListener.get() != null) {
                        moveListener.get().onMove();
                    }
                } else {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 动画设置到边缘
     */
    private void animateToEdge() {
        //中心点横坐标
        int centerX = (int) (getX() + measuredWidth / 2);
        float desX = 0;
        float tipsX = desX;
        float desY = getY();
        ViewGroup parent = (ViewGroup) getParent();

        AnimatorSet animatorSet = new AnimatorSet();
        // Docks to whichever half holds the view's center. For example, with a 1080px screen,
        // width 150 and x 600, centerX is 675, which is greater than 540, so desX becomes 930 and
        // the bubble ends at 930 minus its width.
        if (centerX > screenWidth / 2f) {
            desX = screenWidth - measuredWidth;
            tipsX = desX - tipsView.getWidth();
            //判断是否接近底部
            if (getY() + measuredHeight > parent.getMeasuredHeight() - DisplayUtils.dpToPx(getContext(), 48)) {
                // If the bottom edge passes 48dp above the parent's bottom, the view is pulled up
                // to sit 20px above that band.
                desY = parent.getMeasuredHeight() - DisplayUtils.dpToPx(getContext(), 48) - measuredHeight - 20;
            } else if (getY() < measuredHeight) {//判断是否接近顶部
                // If the top lies within one view height of the top, y is set to the view height
                // minus 20 minus the status bar height.
                desY = measuredHeight - 20 - statusBarHeight;
            }
        } else {
            // On the left, the bubble sits just right of the view at x equal to measuredWidth, and
            // the view itself docks at x 0.
            desX = 0 + measuredWidth - 0;
            tipsX = desX;
            //判断是否接近底部
            if (getY() + measuredHeight > parent.getMeasuredHeight() - DisplayUtils.dpToPx(getContext(), 48)) {
                desY = parent.getMeasuredHeight() - DisplayUtils.dpToPx(getContext(), 48) - measuredHeight - 20;
            } else if (getY() < measuredHeight) {//判断是否接近顶部
                desY = measuredHeight - 20 - statusBarHeight;
            }
            desX = 0;
        }
        // x animates from the current x; y gives only an end value, so it starts from the current
        // y.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "x", getX(), desX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "y", desY);
        // The bubble keeps its vertical centering relative to the view's target y.
        if (tipsView.getVisibility() == View.VISIBLE && hasTips) {
            ObjectAnimator translationXTips = ObjectAnimator.ofFloat(tipsView, "y", desY + (measuredHeight - tipsView.getHeight()) / 2);
            ObjectAnimator tipsObjectAnimator = ObjectAnimator.ofFloat(tipsView, "x", tipsView.getX(), tipsX);
            animatorSet.play(translationXTips).with(tipsObjectAnimator);
        }
        // The separate play groups have no ordering between them, so the view and bubble
        // animations start together and share the 300ms decelerating timing.
        animatorSet.play(translationY).with(translationX);
        animatorSet.setDuration(300);
        final float finalDesX = desX;
        final float finalDesY = desY;
        // The target coordinates are saved only after the animation ends, so the stored position
        // is always the docked one.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //保存停靠位置
                savePosition(finalDesX, finalDesY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
        // Clears the press point; the next ACTION_DOWN records a fresh one.
        downX = 0;
        downY = 0;
    }

    /**
     * 保存view的相对位置
     */
    private void savePosition(float x, float y) {
        Context context = getContext();
        if (context != null) {
            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            // Each coordinate goes through its own asynchronous editor apply.
            mPreferences.edit().putFloat("key_read_reward_view_position_x", x).apply();
            mPreferences.edit().putFloat("key_read_reward_view_position_y", y).apply();
        }
    }

    /**
     * 处理移动事件
     */
    private void handleMove(MotionEvent event) {
        //尚未移动且移动距离小于10认为是没有移动
        if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10 && !moved) {
            moved = false;
            return;
        }
        // After the slop is passed, each move shifts the view by the finger's offset from the
        // original press point, truncated to whole pixels. Because event coordinates are local to
        // the moving view, this offset shrinks back toward zero as the view catches up.
        moved = true;
        //x轴移动的绝对距离
        float distanceX = (int) (event.getX() - downX);
        //y轴移动绝对距离
        float distanceY = (int) (event.getY() - downY);
        //x,y 轴移动
        setX(getX() + distanceX);
        setY(getY() + distanceY);
        //同时移动 TipsView
        updateTipsPosition();
        // The bubble moves in the same step so the two stay aligned during the drag.
        invalidate();
    }

    /**
     * 移动时同步提示框的位置
     */
    public void updateTipsPosition() {
        if (tipsView != null && tipsView.getVisibility() == View.VISIBLE && hasTips) {
            float desX;
            // The side test uses the same center-versus-half-screen rule as docking, but it
            // queries the screen width fresh: the bubble goes left of the view with a
            // right-pointing background, or right of it with a left one.
            if (getX() + getWidth() / 2 > DisplayUtils.getScreenWidth(getContext()) / 2) {//移动到中间右
                desX = getX() - tipsView.getMeasuredWidth();
                tipsView.setBackgroundResource(R.drawable.bg_tips_right); //箭头向右
                setTipsRightPadding();
            } else {//移动到中间以左
                desX = getX() + getMeasuredWidth();
                tipsView.setBackgroundResource(R.drawable.bg_tips_left);
                setTipsLeftPadding();
            }
            tipsView.setX(desX);
            // Centers the bubble vertically against the view, using current layout heights.
            tipsView.setY(getY() + (getBottom() - getTop() - (tipsView.getBottom() - tipsView.getTop())) / 2);
        }
    }

    private void recordDownPosition(float x, float y) {
        downX = x;
        downY = y;
        moved = false;
    }

    private void setTipsRightPadding() {
        tipsView.setPadding(DisplayUtils.dpToPx(getContext(), 14f), DisplayUtils.dpToPx(getContext(), 14f),
                DisplayUtils.dpToPx(getContext(), 20f), DisplayUtils.dpToPx(getContext(), 14f));
    }

    private void setTipsLeftPadding() {
        tipsView.setPadding(DisplayUtils.dpToPx(getContext(), 20f), DisplayUtils.dpToPx(getContext(), 14f),
                DisplayUtils.dpToPx(getContext(), 14f), DisplayUtils.dpToPx(getContext(), 14f));
    }

    public void setOnMoveLisenter(ReadRewardListeners.OnMoveListener listener) {
        // Wraps the listener weakly; a null listener is accepted, and the callback is then
        // skipped.
        this.moveListener = new WeakReference<ReadRewardListeners.OnMoveListener>(listener);
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageView getPacketView() {
        return packetImage;
    }
}
