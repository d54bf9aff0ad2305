/*
 * Wires the settings screen's views into a SettingsActivity instance. bind looks up each id in the
 * source, casts the view to the field's type and stores it on the target, and turns taps on five
 * rows into calls of the target's handler methods. unbind clears the stored fields, but the click
 * listeners stay on the views.
 */
package com.valtatra.settings;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valtatra.R;
import com.valtatra.common.widget.TitleBarLayout;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings only name the field or method being wired. ButterKnife puts them in
   * the exception it throws when a required id is missing, so every id looked up here must exist
   * in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBarLayout'");
    target.mTitleBarLayout = (TitleBarLayout) finder.castView(view, R.id.titlebar, "field 'mTitleBarLayout'");
    view = finder.findRequiredView(source, R.id.font_size_status, "field 'mFontSizeStatus'");
    target.mFontSizeStatus = (TextView) finder.castView(view, R.id.font_size_status, "field 'mFontSizeStatus'");
    view = finder.findRequiredView(source, R.id.search_engine_status, "field 'mSearchEngineStatus'");
    target.mSearchEngineStatus = (TextView) finder.castView(view, R.id.search_engine_status, "field 'mSearchEngineStatus'");
    view = finder.findRequiredView(source, R.id.update_stub, "field 'updatestub'");
    target.updatestub = (ViewStub) finder.castView(view, R.id.update_stub, "field 'updatestub'");
    // The notification bar is both stored and clickable. One lookup serves both the field and the
    // handler, and the listener goes on the same view that was cast.
    view = finder.findRequiredView(source, R.id.notification_manager_bar, "field 'mNotificationManagerBar' and method 'enterNofiticationPage'");
    target.mNotificationManagerBar = (LinearLayout) finder.castView(view, R.id.notification_manager_bar, "field 'mNotificationManagerBar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.enterNofiticationPage();
      }
    });
    view = finder.findRequiredView(source, R.id.line_short_2, "field 'mNofitificationShortLine'");
    // No cast is needed because the field is declared as a plain View.
    target.mNofitificationShortLine = view;
    view = finder.findRequiredView(source, R.id.ab_block_status, "field 'mBlockAdsStatus'");
    target.mBlockAdsStatus = (TextView) finder.castView(view, R.id.ab_block_status, "field 'mBlockAdsStatus'");
    // The four rows from here on have no field. They are looked up only to attach debounced click
    // handlers.
    view = finder.findRequiredView(source, R.id.account_manager_bar, "method 'enterAccoutPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.enterAccoutPage();
      }
    });
    view = finder.findRequiredView(source, R.id.font_size_bar, "method 'clickFortBar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickFortBar();
      }
    });
    view = finder.findRequiredView(source, R.id.search_engine, "method 'clickSearchEngineSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSearchEngineSettings();
      }
    });
    view = finder.findRequiredView(source, R.id.ad_block, "method 'clickAdBlock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickAdBlock();
      }
    });
  }

  /**
   * Clears only the view fields. The listeners set in bind stay on the views and still capture the
   * target.
   */
  @Override public void unbind(T target) {
    target.mTitleBarLayout = null;
    target.mFontSizeStatus = null;
    target.mSearchEngineStatus = null;
    target.updatestub = null;
    target.mNotificationManagerBar = null;
    target.mNofitificationShortLine = null;
    target.mBlockAdsStatus = null;
  }
}
