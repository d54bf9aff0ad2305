/*
 * Fills OtherActivity's title bar field and routes clicks on the ll_logoff view to onLogOffClick
 * through ButterKnife's debouncing listener. unbind clears only the field; the click listener
 * stays attached to the view and keeps its reference to target.
 */
package com.valtatra.usercenter.account.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valtatra.R;

public class OtherActivity$$ViewBinder<T extends OtherActivity> implements
        ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBarLayout'");
        target.mTitleBarLayout = finder.castView(view, R.id.titlebar, "field 'mTitleBarLayout'");
        // This view is looked up only to attach the listener and is not stored on the target.
        view = finder.findRequiredView(source, R.id.ll_logoff, "method 'onLogOffClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View view
            ) {
                target.onLogOffClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTitleBarLayout = null;
    }
}
