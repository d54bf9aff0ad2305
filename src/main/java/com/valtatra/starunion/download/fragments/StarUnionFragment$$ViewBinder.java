/*
 * Binds StarUnionFragment's two FrameLayout fields to R.id.live_error_page and
 * R.id.webview_container in the source view. ButterKnife throws, naming the quoted field, if
 * either view is absent. unbind nulls both fields.
 */
package com.valtatra.starunion.download.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.valtatra.R;

public class StarUnionFragment$$ViewBinder<T extends StarUnionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_error_page, "field 'mErrorPageContainer'");
    target.mErrorPageContainer = finder.castView(view, R.id.live_error_page, "field 'mErrorPageContainer'");
    view = finder.findRequiredView(source, R.id.webview_container, "field 'mWebviedContainer'");
    target.mWebviedContainer = finder.castView(view, R.id.webview_container, "field 'mWebviedContainer'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields drops the fragment's references to the views once they are unbound.
    target.mErrorPageContainer = null;
    target.mWebviedContainer = null;
  }
}
