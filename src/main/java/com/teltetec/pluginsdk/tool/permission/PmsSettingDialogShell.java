/*
 * Two-button dialog built on the SDK's AbstractPmsDialog, which getRealPermissionItem attaches to
 * every item as its setting dialog. The view is inflated from shell_pms_dialog_setting,
 * onViewInitialized looks up its views, and setupUi then applies the PmsUiConfig stored earlier by
 * setUiConfig. For that reason setUiConfig has to be called before the view is initialised; a
 * later call does not restyle an already built view.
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
import android.widget.TextView;

import com.galdetix.permissionsdk.utils.DrawableUtils;
import com.galdetix.permissionsdk.ui.config.PmsUiConfig;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.teltetec.pluginsdk.common.INoProGuard;
import com.teltetec.shell.R;

/**
 * 权限申请失败后设置对话框
 */
public class PmsSettingDialogShell extends AbstractPmsDialog implements INoProGuard {
    public static final String TAG = "PmsSettingDialogShell";

    private TextView mTitleTv;
    private TextView mSettingTitleTv;
    private TextView mContentTv;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;


    /**
     * Null means no customisation, in which case setupUi changes nothing.
     */
    private PmsUiConfig mUiConfig = null;


    /**
     * Both button getters return null until onViewInitialized has assigned the views.
     */
    @Override
    public View getNegativeBtn() {
        return mNegativeBtn;
    }

    @Override
    public View getPositiveBtn() {
        return mPositiveBtn;
    }

    /**
     * This overload returns 0; the layout is inflated by the three-argument overload below
     * instead.
     */
    @Override
    public int onCreateView() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Uses the inflater from getContext() rather than the one passed in, and returns the view
        // unattached to container.
        return LayoutInflater.from(getContext())
            .inflate(R.layout.shell_pms_dialog_setting, container, false);
    }

    @Override
    public void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTitleTv = view.findViewById(R.id.pms_title_tv);
        mSettingTitleTv = view.findViewById(R.id.pms_forever_reject_title_tv);
        mContentTv = view.findViewById(R.id.pms_forever_reject_content_tv);
        mPositiveBtn = view.findViewById(R.id.pms_positive_btn);
        mNegativeBtn = view.findViewById(R.id.pms_negative_btn);
        // An exception stops setupUi midway: fields applied before it stay applied, later ones
        // keep the layout's values, and the dialog still finishes initialising.
        try {
            setupUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text fields are applied only when non-empty and int fields only when non-zero, so an empty
     * string or 0 keeps the layout's own value.
     */
    private void setupUi() {
        if (mUiConfig != null) {
            if (!TextUtils.isEmpty(mUiConfig.title)) {
                mTitleTv.setText(mUiConfig.title);
            }

            if (!TextUtils.isEmpty(mUiConfig.subTitle)) {
                mSettingTitleTv.setText(mUiConfig.subTitle);
            }

            if (!TextUtils.isEmpty(mUiConfig.content)) {
                mContentTv.setText(mUiConfig.content);
            }

            if (mUiConfig.positiveBtnTextColor != 0) {
                mPositiveBtn.setTextColor(mUiConfig.positiveBtnTextColor);
            }

            // A background resource id takes precedence, and colour and radius are used only when
            // it is 0. For example, positiveBtnBackgroundRes 0 with positiveBtnBackgroundColor 0
            // gives the fixed default colour, which is written back into mUiConfig and drawn with
            // positiveBtnBackgroundRadius. A null drawable keeps the existing background.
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

            if (mUiConfig.negativeBtnTextColor != 0) {
                mNegativeBtn.setTextColor(mUiConfig.negativeBtnTextColor);
            }

            // The negative button follows the same precedence, with its own default colour and
            // true rather than false as the last argument to createButtonDrawable.
            if (mUiConfig.negativeBtnBackgroundRes != 0) {
                mNegativeBtn.setBackgroundResource(mUiConfig.negativeBtnBackgroundRes);
            } else {
                if (mUiConfig.negativeBtnBackgroundColor == 0) {
                    mUiConfig.negativeBtnBackgroundColor = Color.parseColor("#FFFFFFFF");
                }
                Drawable drawable = DrawableUtils.createButtonDrawable(getContext(),
                    mUiConfig.negativeBtnBackgroundColor, mUiConfig.negativeBtnBackgroundRadius, true);
                if (drawable != null) {
                    mNegativeBtn.setBackgroundDrawable(drawable);
                }
            }

            if (!TextUtils.isEmpty(mUiConfig.positiveBtnText)) {
                mPositiveBtn.setText(mUiConfig.positiveBtnText);
            }

            if (!TextUtils.isEmpty(mUiConfig.negativeBtnText)) {
                mNegativeBtn.setText(mUiConfig.negativeBtnText);
            }
        }
    }

    /**
     * Stores the reference only; it takes effect at the next onViewInitialized.
     */
    public void setUiConfig(PmsUiConfig uiConfig) {
        mUiConfig = uiConfig;
    }
}
