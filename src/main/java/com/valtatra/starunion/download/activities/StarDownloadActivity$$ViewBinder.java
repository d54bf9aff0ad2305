/*
 * Binds StarDownloadActivity's views for ButterKnife. bind finds the back button and the title by
 * id and stores them in the target's fields. It also routes debounced back-button clicks to
 * clickBack. unbind clears both fields; findRequiredView fails if a view is missing.
 */
package com.valtatra.starunion.download.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valtatra.R;

public class StarDownloadActivity$$ViewBinder<T extends StarDownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.union_app_download_back, "field 'mBackBtn' and method 'clickBack'");
    target.mBackBtn = finder.castView(view, R.id.union_app_download_back, "field 'mBackBtn'");
    // The click handler goes on the same view just stored in mBackBtn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_star_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.tv_star_title, "field 'mTitleView'");
  }

  @Override
  public void unbind(T target) {
    target.mBackBtn = null;
    target.mTitleView = null;
  }
}
