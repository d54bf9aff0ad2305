/*
 * Binds the user-center layout to UserCenterFragment. bind looks up each required view id in
 * source, casts it to the field's type and assigns it. For click targets it also installs a
 * debounced listener that calls the matching fragment method. unbind clears the fields that bind
 * set. Every lookup uses findRequiredView, so a layout missing any of these ids fails binding
 * rather than leaving a field null.
 */
package com.valtatra.usercenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valtatra.R;

public class UserCenterFragment$$ViewBinder<T extends UserCenterFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * The description strings name the field or method being bound; ButterKnife puts them into its
     * error message when a required view is missing or has the wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The same view is used twice, once cast into mDownloadManagerView and once as a click
        // target, so it is looked up a single time and kept in view.
        view = finder.findRequiredView(source, R.id.download_manager_bar, "field 'mDownloadManagerView' and method 'enterDownloadManagerPage'");
        target.mDownloadManagerView = finder.castView(view, R.id.download_manager_bar, "field 'mDownloadManagerView'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession. The fragment
        // methods also run their own ClickUtils.isFastClick check, so a click must pass both
        // filters.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.enterDownloadManagerPage();
          }
        });
        // Fields that are not click targets are found and cast in one expression, because the view
        // is not needed again.
        target.mDownloadHint = finder.castView(finder.findRequiredView(source, R.id.download_indicator, "field 'mDownloadHint'"), R.id.download_indicator, "field 'mDownloadHint'");
        view = finder.findRequiredView(source, R.id.base_settings_bar, "field 'mSettingsView' and method 'enterSettingsPage'");
        target.mSettingsView = finder.castView(view, R.id.base_settings_bar, "field 'mSettingsView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.enterSettingsPage();
          }
        });
        target.mLayoutAccount = finder.castView(finder.findRequiredView(source, R.id.layout_account, "field 'mLayoutAccount'"), R.id.layout_account, "field 'mLayoutAccount'");
        target.mLoginView = finder.castView(finder.findRequiredView(source, R.id.layout_login, "field 'mLoginView'"), R.id.layout_login, "field 'mLoginView'");
        target.mUserInfoView = finder.castView(finder.findRequiredView(source, R.id.layout_user_info, "field 'mUserInfoView'"), R.id.layout_user_info, "field 'mUserInfoView'");
        target.mPhoneNum = finder.castView(finder.findRequiredView(source, R.id.tv_user_phone_num, "field 'mPhoneNum'"), R.id.tv_user_phone_num, "field 'mPhoneNum'");
        target.mUserHead = finder.castView(finder.findRequiredView(source, R.id.img_user_head, "field 'mUserHead'"), R.id.img_user_head, "field 'mUserHead'");
        view = finder.findRequiredView(source, R.id.tv_do_task_get_monkey, "field 'mDoTaskTips' and method 'enterTaskCenterPage'");
        target.mDoTaskTips = finder.castView(view, R.id.tv_do_task_get_monkey, "field 'mDoTaskTips'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.enterTaskCenterPage();
          }
        });
        target.mBannerView = finder.castView(finder.findRequiredView(source, R.id.img_banner, "field 'mBannerView'"), R.id.img_banner, "field 'mBannerView'");
        // mDiveiderView is declared as a plain View, so no cast is needed.
        target.mDiveiderView = finder.findRequiredView(source, R.id.divider_2, "field 'mDiveiderView'");
        // These ids are bound only for their click handlers; no field keeps them, so unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.about_bar, "method 'enterAboutPage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.enterAboutPage();
          }
        });
        view = finder.findRequiredView(source, R.id.star_task_center_go_login, "method 'enterUserLoginPage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.enterUserLoginPage();
          }
        });
        view = finder.findRequiredView(source, R.id.feedback_bar, "method 'enterFeedbackPage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.enterFeedbackPage();
          }
        });
        view = finder.findRequiredView(source, R.id.user_info_view, "method 'enterAccoutManager'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.enterAccoutManager();
          }
        });
      }

    /**
     * Only the eleven fields are nulled. The listeners stay on the views, so a click after unbind
     * still reaches the fragment method.
     */
    @Override public void unbind(T target) {
        target.mDownloadManagerView = null;
        target.mDownloadHint = null;
        target.mSettingsView = null;
        target.mLayoutAccount = null;
        target.mLoginView = null;
        target.mUserInfoView = null;
        target.mPhoneNum = null;
        target.mUserHead = null;
        target.mDoTaskTips = null;
        target.mBannerView = null;
        target.mDiveiderView = null;
      }
  }
