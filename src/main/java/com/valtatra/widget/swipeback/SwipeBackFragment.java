/*
 * Base fragment that wraps content in a SwipeBackLayout and forwards that layout's swipe events to
 * an optional SwipeBackCallback. The hidden flag saved in onSaveInstanceState is re-applied in
 * onCreate through a hide or show transaction. onCreateAnimation returns one preloaded animation
 * for every transition, and the slide-in animation's start and end trigger the overridable hooks
 * onSwipeBackStart and onSwipeBackEnd. onDestroyView clears the layout and drops the callback and
 * both animations.
 */
package com.valtatra.widget.swipeback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valtatra.R;
import com.valtatra.common.base.BaseFragment;

public class SwipeBackFragment extends BaseFragment {

    /**
     * Bundle key for isHidden(), written in onSaveInstanceState and read in onCreate.
     */
    private static final String SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN = "SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN";

    /**
     * Built in onCreate and nulled in onDestroyView, so it is only valid between those two calls.
     */
    public SwipeBackLayout swipeBackLayout;// 最外层布局

    private SwipeBackCallback callback;
    private Animation noAnimation;
    private Animation slideInAnimation;
    public boolean skipTransition = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on recreation, so the fragment comes back hidden or shown as it was when
        // saved.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }

        // Loaded once per onCreate and reused for every transition, entering or leaving.
        noAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hot_anim_no);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        // Only the slide-in animation calls the hooks; noAnimation has no listener.
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onSwipeBackStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onSwipeBackEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        initSwipeBackLayout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Pairs with the read in onCreate; a missing key reads as false, which shows the
            // fragment.
            outState.putBoolean(SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN, isHidden());
        }
    }

    /**
     * 创建滑动返回布局
     */
    private void initSwipeBackLayout() {
        swipeBackLayout = new SwipeBackLayout(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeBackLayout.setLayoutParams(lp);
        swipeBackLayout.setBackgroundResource(R.color.transparent);
        // 设置滑动回调监听
        swipeBackLayout.setSwipeBackLayoutListener(new SwipeBackLayout.SwipeBackLayoutListener() {
            @Override
            public void onSwipeFinished() {
                if (callback != null) {
                    callback.onSwipeFinished();
                }
            }

            @Override
            public void onSwipeBackFragment(Fragment prevFragment) {
                if (callback != null) {
                    callback.onSwipeBackFragment(prevFragment);
                }
            }

            @Override
            public int getSwipeDirection() {
                // With no callback the direction is 0.
                if (callback == null) {
                    return 0;
                } else {
                    return callback.getSwipeDirection();
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding notifies the callback; showing again does nothing.
        if (hidden) {
            if (callback != null) {
                callback.onSwipeBack();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns a view only after onCreateView, so the background is applied here.
        View v = getView();
        // 设置默认背景
        applyBackground(v);
        if (v != null) {
            // A clickable root consumes touches, so they do not fall through to views behind this
            // fragment.
            v.setClickable(true);
        }
    }

    /**
     * 设置默认颜色
     */
    private void applyBackground(View v) {
        // When the view is wrapped, its first child gets the background so the layout itself stays
        // transparent.
        if (v instanceof SwipeBackLayout) {
            setDefaultBackground(((SwipeBackLayout)v).getChildAt(0));
        } else {
            setDefaultBackground(v);
        }
    }

    /**
     * 设置默认颜色
     */
    private void setDefaultBackground(View v) {
        // A background already set, e.g. by the layout XML, is left untouched.
        if (v != null && v.getBackground() == null) {
            v.setBackgroundResource(R.color.day_background);
        }
    }

    /**
     * 进出动画
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // transit, enter and nextAnim are ignored. skipTransition alone chooses between the
        // slide-in and hot_anim_no.
        return !skipTransition ? slideInAnimation : noAnimation;
    }

    /**
     * 释放布局、回调与动画
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the children and drops the reference along with the callback, so this fragment
        // no longer holds the old view tree.
        swipeBackLayout.removeAllViews();
        swipeBackLayout = null;
        callback = null;

        if (noAnimation != null) {
            // Cancelling before dropping the reference stops a running animation from firing its
            // hooks later.
            noAnimation.cancel();
            noAnimation = null;
        }

        if (slideInAnimation != null) {
            slideInAnimation.cancel();
            slideInAnimation = null;
        }
    }

    /**
     * Empty hooks for subclasses, called when the slide-in animation ends and starts.
     */
    public void onSwipeBackEnd() {
    }

    public void onSwipeBackStart() {
    }

    /**
     * onSwipeBack is called from onHiddenChanged when the fragment is hidden. The other three
     * methods back the layout listener.
     */
    public interface SwipeBackCallback {
        void onSwipeFinished();

        void onSwipeBackFragment(Fragment prevFragment);

        int getSwipeDirection();

        void onSwipeBack();
    }
}
