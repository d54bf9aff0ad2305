/*
 * Single-button dialog built on AbstractPmsDialog, which getRealPermissionItem attaches to every
 * item as its warning dialog. It inflates shell_pms_dialog_runtime_warning, looks up its views in
 * onViewInitialized and applies the PmsUiConfig stored by setUiConfig, which has to be set before
 * that point. Unlike the setting dialog, it also applies a background drawable. Its setupUi never
 * reads the config's subtitle or negative-button fields, and it reads icon only to decide whether
 * the content view is visible.
 */
package com.teltetec.pluginsdk.tool.permission;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.permissionsdk.utils.DrawableUtils;
import com.galdetix.permissionsdk.ui.config.PmsUiConfig;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.teltetec.pluginsdk.common.INoProGuard;
import com.teltetec.shell.R;

/**
 * 权限警告对话框
 */
public class PmsWarningDialogShell extends AbstractPmsDialog implements INoProGuard {
    public static final String TAG = "PmsWarningDialog";

    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mPositiveBtn;
    private ImageView mBackgroundIv;

    private PmsUiConfig mUiConfig = null;

    /**
     * Always null, because this dialog has no negative button.
     */
    @Override
    public View getNegativeBtn() {
        return null;
    }

    @Override
    public View getPositiveBtn() {
        return mPositiveBtn;
    }

    @Override
    public int onCreateView() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext())
            .inflate(R.layout.shell_pms_dialog_runtime_warning, container, false);
    }

    /**
     * Any exception in setupUi is printed, and the fields it had not yet reached keep the layout's
     * values.
     */
    @Override
    public void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTitleTv = view.findViewById(R.id.pms_title_tv);
        mContentTv = view.findViewById(R.id.pms_warning_content_tv);
        mPositiveBtn = view.findViewById(R.id.pms_runtime_warning_positive_btn);
        mBackgroundIv = view.findViewById(R.id.pms_warning_bg_iv);
        try {
            setupUi();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupUi() {
        if (mUiConfig != null) {
            if (!TextUtils.isEmpty(mUiConfig.title)) {
                if (mTitleTv != null) {
                    mTitleTv.setText(mUiConfig.title);
                }
            }

            // Non-empty content both sets the text and forces the content view visible.
            if (!TextUtils.isEmpty(mUiConfig.content)) {
                mContentTv.setText(mUiConfig.content);
                mContentTv.setVisibility(View.VISIBLE);
            }

            // The content view is hidden only when there is neither text nor an icon. For example,
            // empty content with icon null gives GONE, while empty content with an icon set leaves
            // the layout's visibility and text unchanged.
            if (mUiConfig.icon == null && TextUtils.isEmpty(mUiConfig.content)) {
                if (mContentTv != null) {
                    mContentTv.setVisibility(View.GONE);
                }
            }

            // With a null background, the layout's own image stays.
            if (mUiConfig.background != null) {
                if (mBackgroundIv != null) {
                    mBackgroundIv.setImageDrawable(mUiConfig.background);
                }
            }

            if (!TextUtils.isEmpty(mUiConfig.positiveBtnText)) {
                mPositiveBtn.setText(mUiConfig.positiveBtnText);
            }

            if (mUiConfig.positiveBtnTextColor != 0) {
                mPositiveBtn.setTextColor(mUiConfig.positiveBtnTextColor);
            }

            // Same precedence as the setting dialog: the resource id comes first. Otherwise the
            // colour is used, replaced by the fixed default and written back into mUiConfig when
            // it is 0, together with positiveBtnBackgroundRadius.
            if (mUiConfig.positiveBtnBackgroundRes != 0) {
                mPositiveBtn.setBackgroundResource(mUiConfig.positiveBtnBackgroundRes);
            } else {
                if (mUiConfig.positiveBtnBackgroundColor == 0) {
                    mUiConfig.positiveBtnBackgroundColor = Color.parseColor("#FF3097FD");
                }
                Drawable drawable = DrawableUtils.createButtonDrawable(getContext(),
                    mUiConfig.positiveBtnBackgroundColor, mUiConfig.positiveBtnBackgroundRadius, false);
                if (drawable != null) {
                    mPositiveBtn.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    /**
     * Stores the reference only; it is read when onViewInitialized runs setupUi.
     */
    public void setUiConfig(PmsUiConfig uiConfig) {
        mUiConfig = uiConfig;
    }
}
