/*
 * Looks up the required R.id.progress view in the source, casts it into StarTitleBar's
 * mProgressView, and unbind clears that field.
 */
package com.valtatra.starunion.download.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.valtatra.R;

public class StarTitleBar$$ViewBinder<T extends StarTitleBar> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressView'");
    target.mProgressView = finder.castView(view, R.id.progress, "field 'mProgressView'");
  }

  @Override
  public void unbind(T target) {
    target.mProgressView = null;
  }
}
