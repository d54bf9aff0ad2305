/*
 * Binds a TitleBar's progress view: bind finds the required view with id progress in the source
 * and casts it into mProgress, and unbind sets that field back to null.
 */
package com.valtatra.webview;

import android.view.View;

import butterknife.ButterKnife;

import com.valtatra.R;

public class TitleBar$$ViewBinder<T extends TitleBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
  }

  @Override public void unbind(T target) {
    target.mProgress = null;
  }
}
