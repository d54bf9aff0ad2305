/*
 * A four-tab navigation bar: home, short video, task center and personal. init inflates its layout
 * into this FrameLayout, binds the views, marks home as selected, and shows or hides the
 * short-video red dot from a stored preference. A tap on a tab cell restyles the tabs so only the
 * tapped one looks selected, then notifies the one registered OnNavBarClickListener. Home,
 * personal and task-center taps also log a statistics event first. The select methods are public,
 * so callers can move the highlight without a click or callback. The task-center cell can be
 * revealed and its icon loaded from a URL.
 */
package com.valtatra.home.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.ImageLoader;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;

public class HomeNavBar extends FrameLayout {

    /**
     * Read once in init and never updated. The preference write in onShortVideoBtnClick therefore
     * happens on every short-video tap for an instance that started with the dot shown.
     */
    private boolean mShowShortVideoRedCircle;

    /**
     * Bound fields are package-private so HomeNavBar$$ViewBinder can assign them; they are null
     * before init binds and again after unbind.
     */
    @Bind(R.id.home_nav_bar_container)
    LinearLayout mContainer;

    @Bind(R.id.btn_homepage)
    ImageView mHomeBtn;

    @Bind(R.id.menu_star_guide_layout)
    LinearLayout mStarGuideLayout;

    @Bind(R.id.btn_task_center)
    ImageView mTaskCenterBtn;

    @Bind(R.id.btn_personal)
    ImageView mPersonalBtn;

    @Bind(R.id.tv_homepage)
    TextView mTvHome;

    @Bind(R.id.tv_personal)
    TextView mTvPersonal;

    @Bind(R.id.layout_homepage)
    LinearLayout mLayoutHomepage;

    @Bind(R.id.btn_short_video)
    ImageView mBtnShortVideo;

    @Bind(R.id.tv_short_video)
    TextView mTvShortVideo;

    @Bind(R.id.rl_short_video)
    RelativeLayout mLlShortVideo;

    @Bind(R.id.layout_personal)
    LinearLayout mLayoutPersonal;

    @Bind(R.id.incognito_icon)
    ImageView mIncognitoIcon;

    @Bind(R.id.short_video_container)
    LinearLayout shortVideoContainer;

    @Bind(R.id.tv_task_center)
    TextView mTvTaskCenter;

    @Bind(R.id.iv_short_video_circle)
    ImageView mIvShortVideoCircle;


    /**
     * Only one listener is held; setOnNavBarClickListener replaces it, and null means taps only
     * restyle the tabs.
     */
    private OnNavBarClickListener mNavBarClickListener;

    @OnClick(R.id.layout_homepage)
    public void onHomePageButtonClick() {
        StatisticsUtils.onEvent(new String[]{"点击底部导航首页"});

        // The tab is restyled before the listener runs, so a listener that reads or changes the
        // selection works on the updated state.
        selectHomeTab();

        if (mNavBarClickListener != null) {
            mNavBarClickListener.onHomeClick();
        }
    }

    @OnClick(R.id.layout_personal)
    public void onPersonalButtonClick() {
        StatisticsUtils.onEvent(new String[]{"点击底部导航我的"});

        selectPersonalTab();

        if (mNavBarClickListener != null) {
            mNavBarClickListener.onPersonalClick();
        }
    }

    @OnClick(R.id.menu_star_guide_layout)
    public void onStarGuideBtnClick() {
        StatisticsUtils.onEvent(new String[]{"点击底部导航领现金"});

        selectTaskCenterTab();

        if (mNavBarClickListener != null) {
            mNavBarClickListener.onTaskCenterClick();
        }
    }

    @OnClick(R.id.rl_short_video)
    public void onShortVideoBtnClick() {
        selectShortVideoTab();

        // The dot is hidden on every tap. Example: stored value true at init, so the dot is shown;
        // a tap hides it and stores false, and the next HomeNavBar built starts without it.
        setShortVideoCircleVisible(false);
        // Remember that the red dot has been seen so it is not shown again
        if (mShowShortVideoRedCircle) {
            PreferenceUtils.putBoolean("short_video_red_circle_show", false);
        }

        if (mNavBarClickListener != null) {
            mNavBarClickListener.onShortVideoClick();
        }
    }

    public void setOnNavBarClickListener(OnNavBarClickListener listener) {
        mNavBarClickListener = listener;
    }

    public HomeNavBar(@NonNull Context context) {
        super(context);
        // Both constructors run init, so a bar inflated from XML through the two-argument form
        // starts in the same state as one built in code.
        init(context);
    }

    public HomeNavBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with this as parent before ButterKnife.bind, since binding
        // requires every id to already exist in the view tree.
        LayoutInflater.from(context).inflate(R.layout.home_nav_bar, this);
        ButterKnife.bind(this);

        // Only home is marked; the other tabs keep whatever state the layout gives them until a
        // select method runs.
        setHomeSelected(true);
        // Defaults to true, so the dot shows until the short-video tab has been tapped once.
        mShowShortVideoRedCircle = PreferenceUtils.getBoolean("short_video_red_circle_show", true);
        setShortVideoCircleVisible(mShowShortVideoRedCircle);

    }

    /**
     * GONE rather than INVISIBLE, so the hidden dot takes no layout space; does nothing while the
     * field is unbound.
     */
    public void setShortVideoCircleVisible(boolean shortVideoCircleVisible) {
        if (mIvShortVideoCircle == null) {
            return;
        }

        if (shortVideoCircleVisible) {
            mIvShortVideoCircle.setVisibility(VISIBLE);
        } else {
            mIvShortVideoCircle.setVisibility(GONE);
        }
    }

    /**
     * Pairs the icon's selected state with the label color: R.color.f64939 when selected,
     * R.color.C020 otherwise.
     */
    private void setHomeSelected(boolean selected) {
        if (mHomeBtn != null) {
            mHomeBtn.setSelected(selected);
        }
        if (mTvHome != null) {
            mTvHome.setTextColor(
                    ResourceUtils.getColor(selected ? R.color.f64939 : R.color.C020));
        }
    }

    private void setPersonalSelected(boolean selected) {
        if (mPersonalBtn != null) {
            mPersonalBtn.setSelected(selected);
        }
        if (mTvPersonal != null) {
            mTvPersonal.setTextColor(
                    ResourceUtils.getColor(selected ? R.color.f64939 : R.color.C020));
        }
    }

    /**
     * Unlike the other tabs only the label color changes; mTaskCenterBtn's selected state is never
     * touched.
     */
    private void setTaskCenterSelected(boolean selected) {
        if (mTvTaskCenter != null) {
            mTvTaskCenter.setTextColor(
                    ResourceUtils.getColor(selected ? R.color.f64939 : R.color.C020));
        }
    }

    private void setShortVideoSelected(boolean selected) {
        if (mBtnShortVideo != null) {
            mBtnShortVideo.setSelected(selected);
        }
        if (mTvShortVideo != null) {
            mTvShortVideo.setTextColor(
                    ResourceUtils.getColor(selected ? R.color.f64939 : R.color.C020));
        }
    }

    /**
     * Each select method sets exactly one of the four tabs to true and the other three to false,
     * so one tab looks selected afterwards.
     */
    public void selectHomeTab() {
        setHomeSelected(true);
        setPersonalSelected(false);
        setTaskCenterSelected(false);
        setShortVideoSelected(false);
    }

    public void selectPersonalTab() {
        setHomeSelected(false);
        setPersonalSelected(true);
        setTaskCenterSelected(false);
        setShortVideoSelected(false);
    }

    public void selectTaskCenterTab() {
        setHomeSelected(false);
        setPersonalSelected(false);
        setTaskCenterSelected(true);
        setShortVideoSelected(false);
    }

    public void selectShortVideoTab() {
        setHomeSelected(false);
        setPersonalSelected(false);
        setTaskCenterSelected(false);
        setShortVideoSelected(true);
    }

    /**
     * Hides the task-center cell; a later setGuideUrl with a non-empty URL shows it again.
     */
    public void hideStarGuide() {
        if (mStarGuideLayout != null)
        mStarGuideLayout.setVisibility(GONE);
    }

    /**
     * A null or empty URL leaves both visibility and icon unchanged. Otherwise the cell is shown
     * and the image is loaded into mTaskCenterBtn through the application context, along with
     * R.drawable.tab_icon_money_normal.
     */
    public void setGuideUrl(String guideUrl) {
        if (!TextUtils.isEmpty(guideUrl)) {
            mStarGuideLayout.setVisibility(VISIBLE);
            ImageLoader.with(AppContext.getContext())
                    .load(guideUrl, mTaskCenterBtn, R.drawable.tab_icon_money_normal);
        }
    }

    /**
     * Each callback fires after the bar has already restyled its tabs, one per cell: home,
     * personal, task center (the star guide layout) and short video.
     */
    public interface OnNavBarClickListener {
        void onHomeClick();

        void onPersonalClick();

        void onTaskCenterClick();

        void onShortVideoClick();
    }
}
