/*
 * Performs the native actions that a page requests over the bridge on behalf of a
 * BaseBridgeWebViewFragment. It reaches into the fragment's protected views to toggle
 * pull-to-refresh, the title bar and status-bar styling, to start login, and to reload. Each
 * action first checks that the fragment is still alive, and most also check its activity, so
 * bridge calls that arrive after teardown do nothing.
 */
package com.valtatra.jsbridge;

import android.text.TextUtils;
import android.view.View;

import com.valtatra.R;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.helper.StatusBarUtils;

public class BridgeFragmentCallback extends NativeBridgeActions {

  protected BaseBridgeWebViewFragment fragment = null;

  public BridgeFragmentCallback(BaseBridgeWebViewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    // Enables or disables pull-to-refresh and overscroll together, so the page can turn them off
    // for its own scrolling areas.
    if (!ClickUtils.isFragmentAlive(fragment)) {
      return;
    }
    if (fragment.refreshLayout != null) {
      fragment.refreshLayout.setEnableRefresh(visible);
      fragment.refreshLayout.setEnabled(visible);
      fragment.refreshLayout.setEnableOverScrollDrag(visible);
    }
  }

  @Override
  public void onActivityEvent(int eventType, String title, int showBack, int showRefresh) {
    if (!ClickUtils.isFragmentAlive(fragment) || !ClickUtils.isActivityAlive(fragment.getActivity())) {
      return;
    }
    if (fragment.titleLayout == null) {
      return;
    }
    // Type 1 shows the bar with the given title, where null becomes empty, and shows the back
    // button only when showBack is 1. Any other type hides the bar.
    if (eventType == 1) {
      fragment.titleLayout.setVisibility(View.VISIBLE);
      if (title == null) {
        title = "";
      }
      fragment.titleView.setText(title);
      if (showBack == 1) {
        fragment.backButton.setVisibility(View.VISIBLE);
      } else {
        fragment.backButton.setVisibility(View.GONE);
      }
    } else {
      fragment.titleLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onLoadUrl(String url, boolean immersive) {
    if (!ClickUtils.isFragmentAlive(fragment) || !ClickUtils.isActivityAlive(fragment.getActivity())) {
      return;
    }
    // Applied only while the fragment is visible. A non-empty url string goes to
    // StatusBarUtils.setStatusBarColor, and an empty one resets the stub.
    if (fragment.isVisible()) {
      if (!TextUtils.isEmpty(url)) {
        StatusBarUtils.initStatusBarView(fragment.immersionBarStub);
        StatusBarUtils.setStatusBarColor(fragment.immersionBarStub, url);
      } else {
        StatusBarUtils.resetStatusBarView(fragment.rootView, R.id.immersion_bar_stub);
      }
      StatusBarUtils.setStatusBarDarkFont(fragment.getActivity(), immersive);
    }
  }

  @Override
  public void onPageLoaded(String type) {
    if (!ClickUtils.isFragmentAlive(fragment) || !ClickUtils.isActivityAlive(fragment.getActivity())) {
      return;
    }
    // onTitleChanged ends here too, so both actions start login whatever their argument is.
    fragment.showLogin();
  }

  @Override
  public void onTitleChanged(String title) {
    onPageLoaded(title);
  }

  @Override
  public void onBackPressed() {
    if (!ClickUtils.isFragmentAlive(fragment) || !ClickUtils.isActivityAlive(fragment.getActivity())) {
      return;
    }
    // Reloads through the local-then-remote choice instead of navigating history.
    fragment.loadDefaultContent();
  }

  @Override
  public int getStyle() {
    if (!ClickUtils.isFragmentAlive(fragment) || !ClickUtils.isActivityAlive(fragment.getActivity())) {
      return 0;
    }
    //根据是否可见
    if (fragment.isVisible()) {
      return 1;
    } else {
      return 0;
    }
  }
}
