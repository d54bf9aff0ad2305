package com.galdetix.permissionsdk.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the permission dialogs: a subclass gives its layout (or inflates it itself), finds its
 * views in {@link #onViewInitialized} and hands out its buttons; the request flow listens to them.
 */
public abstract class AbstractPmsDialog extends DialogFragment {

    /**
     * These are bound when the view is created, so setButtonListeners must run before the dialog
     * is shown.
     */
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public abstract View getNegativeBtn();

    public abstract View getPositiveBtn();

    /**
     * The layout to inflate, or 0 when the subclass inflates it itself.
     */
    public abstract int onCreateView();

    public abstract void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layout = onCreateView();
        // With 0 this returns null, and a fragment without a view never reaches onViewCreated, so
        // no buttons get bound.
        return layout == 0 ? null : inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass finds its views first, so the button getters already return them when bind
        // runs.
        onViewInitialized(view, savedInstanceState);
        bind(getPositiveBtn(), mPositiveListener);
        bind(getNegativeBtn(), mNegativeListener);
    }

    /**
     * Sets what the buttons do; each click also dismisses the dialog.
     */
    public void setButtonListeners(View.OnClickListener positive, View.OnClickListener negative) {
        mPositiveListener = positive;
        mNegativeListener = negative;
    }

    private void bind(View button, final View.OnClickListener listener) {
        // A null button is skipped, so a dialog may have only one button.
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the listener runs; allowing state loss keeps a click after
                // onSaveInstanceState from throwing.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
