/*
 * Connects a HomeNavBar to the views of its inflated layout. bind looks up each view by resource
 * id in source, casts it to the field's declared type and assigns it. It also attaches click
 * listeners that forward to four of the target's tab handlers. unbind later clears the same
 * sixteen fields. bind must run after the layout has been inflated, because every lookup is
 * required.
 */
package com.valtatra.home.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valtatra.R;

/**
 * T is bounded by HomeNavBar so the binder can write the target's package-private fields directly;
 * both classes share one package.
 */
public class HomeNavBar$$ViewBinder<T extends HomeNavBar> implements ButterKnife.ViewBinder<T> {
  /**
   * When bound through ButterKnife.bind(this) in HomeNavBar, source is the nav bar view itself.
   * findRequiredView throws, naming the description string, when an id is absent. So a layout
   * missing any of these ids stops binding part way, with the earlier fields already assigned.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each click listener has to be attached before view
    // is reassigned to the next lookup.
    View view;
    view = finder.findRequiredView(source, R.id.home_nav_bar_container, "field 'mContainer'");
    // castView returns the view cast to the field's declared type, LinearLayout here; an element
    // of another type in the layout fails at this assignment.
    target.mContainer = finder.castView(view, R.id.home_nav_bar_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.btn_homepage, "field 'mHomeBtn'");
    target.mHomeBtn = finder.castView(view, R.id.btn_homepage, "field 'mHomeBtn'");
    // The description names both the field and the click method because one view serves both; the
    // text is used only in a failure message.
    view = finder.findRequiredView(source, R.id.menu_star_guide_layout, "field 'mStarGuideLayout' and method 'onStarGuideBtnClick'");
    target.mStarGuideLayout = finder.castView(view, R.id.menu_star_guide_layout, "field 'mStarGuideLayout'");
    // DebouncingOnClickListener drops clicks that arrive before the re-enable posted by a previous
    // debounced click has run, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // target is a final parameter captured by the listener, so taps keep calling this nav
        // bar's handler even after unbind clears the fields.
        target.onStarGuideBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_task_center, "field 'mTaskCenterBtn'");
    target.mTaskCenterBtn = finder.castView(view, R.id.btn_task_center, "field 'mTaskCenterBtn'");
    view = finder.findRequiredView(source, R.id.btn_personal, "field 'mPersonalBtn'");
    target.mPersonalBtn = finder.castView(view, R.id.btn_personal, "field 'mPersonalBtn'");
    view = finder.findRequiredView(source, R.id.tv_homepage, "field 'mTvHome'");
    target.mTvHome = finder.castView(view, R.id.tv_homepage, "field 'mTvHome'");
    view = finder.findRequiredView(source, R.id.tv_personal, "field 'mTvPersonal'");
    target.mTvPersonal = finder.castView(view, R.id.tv_personal, "field 'mTvPersonal'");
    // The home click goes on the layout_homepage view, not on the mHomeBtn icon bound earlier.
    view = finder.findRequiredView(source, R.id.layout_homepage, "field 'mLayoutHomepage' and method 'onHomePageButtonClick'");
    target.mLayoutHomepage = finder.castView(view, R.id.layout_homepage, "field 'mLayoutHomepage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onHomePageButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_short_video, "field 'mBtnShortVideo'");
    target.mBtnShortVideo = finder.castView(view, R.id.btn_short_video, "field 'mBtnShortVideo'");
    view = finder.findRequiredView(source, R.id.tv_short_video, "field 'mTvShortVideo'");
    target.mTvShortVideo = finder.castView(view, R.id.tv_short_video, "field 'mTvShortVideo'");
    view = finder.findRequiredView(source, R.id.rl_short_video, "field 'mLlShortVideo' and method 'onShortVideoBtnClick'");
    // rl_short_video is cast to RelativeLayout, the declared type of mLlShortVideo, not a
    // LinearLayout.
    target.mLlShortVideo = finder.castView(view, R.id.rl_short_video, "field 'mLlShortVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onShortVideoBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_personal, "field 'mLayoutPersonal' and method 'onPersonalButtonClick'");
    target.mLayoutPersonal = finder.castView(view, R.id.layout_personal, "field 'mLayoutPersonal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPersonalButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.incognito_icon, "field 'mIncognitoIcon'");
    target.mIncognitoIcon = finder.castView(view, R.id.incognito_icon, "field 'mIncognitoIcon'");
    view = finder.findRequiredView(source, R.id.short_video_container, "field 'shortVideoContainer'");
    target.shortVideoContainer = finder.castView(view, R.id.short_video_container, "field 'shortVideoContainer'");
    view = finder.findRequiredView(source, R.id.tv_task_center, "field 'mTvTaskCenter'");
    target.mTvTaskCenter = finder.castView(view, R.id.tv_task_center, "field 'mTvTaskCenter'");
    view = finder.findRequiredView(source, R.id.iv_short_video_circle, "field 'mIvShortVideoCircle'");
    target.mIvShortVideoCircle = finder.castView(view, R.id.iv_short_video_circle, "field 'mIvShortVideoCircle'");
  }

  /**
   * Only field references are cleared; the click listeners set in bind stay on the views.
   * HomeNavBar's selection and visibility helpers null-check these fields, so they do nothing
   * after this.
   */
  @Override
  public void unbind(T target) {
    target.mContainer = null;
    target.mHomeBtn = null;
    target.mStarGuideLayout = null;
    target.mTaskCenterBtn = null;
    target.mPersonalBtn = null;
    target.mTvHome = null;
    target.mTvPersonal = null;
    target.mLayoutHomepage = null;
    target.mBtnShortVideo = null;
    target.mTvShortVideo = null;
    target.mLlShortVideo = null;
    target.mLayoutPersonal = null;
    target.mIncognitoIcon = null;
    target.shortVideoContainer = null;
    target.mTvTaskCenter = null;
    target.mIvShortVideoCircle = null;
  }
}
