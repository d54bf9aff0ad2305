/*
 * A Dialog that shows either a caller-supplied layout or a default confirm/cancel layout, and
 * colours its views from a night-mode flag kept in the default shared preferences. The
 * two-argument constructor inflates the layout early; onCreate falls back to the default layout,
 * installs it, looks up the child views in initViews, then runs initNightMode, which applies the
 * stored flag and registers a listener that re-applies colours whenever that key changes. Most
 * setters use views found in initViews, so they need onCreate to have run first. dismiss also
 * hides the soft keyboard when the context is an Activity.
 */
package com.valtatra.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valtatra.common.R;
import com.valtatra.common.utils.ActivityHelper;
import com.valtatra.common.utils.ResourceUtils;

public class CustomDialog extends Dialog {

	private TextView messageText;
	private View bottomDivider;
	private View bottomBtnDivider;
	private CheckBox deleteCheckBox;
	protected View contentView;
	protected View maskingView;
	public Context context;
	/**
	 * When false, initNightMode applies day colours whatever is stored, and the preference
	 * listener ignores later changes; it must be cleared before onCreate to take effect.
	 */
	protected boolean nightModeEnabled = true;
	/**
	 * Last value handed to applyNightMode.
	 */
	protected boolean nightMode;
	private SharedPreferences preferences;
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

	private TextView confirmButton;
	private TextView cancelButton;

	/**
	 * Uses the R.style.dialog theme, and touches outside the window do not cancel the dialog.
	 */
	public CustomDialog(Context context) {
		super(context, R.style.dialog);
		this.context=context;
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 自定义弹出框
	 * @param context
	 * @param layout
	 */
	public CustomDialog(Context context, int layout) {
		this(context);
		this.context=context;
		// Inflated here so that onCreate keeps this view instead of the default layout; with a
		// null parent, the root's layout params from the XML are not applied.
		contentView = getLayoutInflater().inflate(layout, null);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		// An IllegalArgumentException from the window teardown is swallowed so the soft-input step
		// below still runs.
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
		}
		// instanceof is already false for null, so only Activity contexts reach the keyboard call.
		if(context!=null&&context instanceof Activity){
			ActivityHelper.hideSoftInput((Activity) context);
		}


	}

	/**
	 * 初始化是否具备夜间模式
	 */
	protected void initNightMode() {
		// Reads the new value from the outer preferences field, and only reacts to the night key
		// while nightModeEnabled is true.
		preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				if (TextUtils.equals(key, "reader_mode_night_53") && CustomDialog.this.nightModeEnabled) {
					applyNightMode(preferences.getBoolean(key, false));
				}
			}
		};
		// SharedPreferences holds change listeners weakly, so keeping preferenceListener in a
		// field is what keeps it registered.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

		applyNightMode(nightModeEnabled ? PreferenceManager
		  .getDefaultSharedPreferences(context).getBoolean(
				  "reader_mode_night_53", false) : false);

	}

	protected void applyNightMode(boolean isNightMode) {
		nightMode = isNightMode;
		// The mask is only shown here; a false value leaves its visibility as it was.
		if (maskingView!=null&&nightMode) {
			maskingView.setVisibility(View.VISIBLE);
		}
		// Toggling the selected state of the content root's first child lets a selector background
		// switch with the mode; this assumes contentView is a ViewGroup.
		if(contentView!=null&&((ViewGroup)contentView).getChildAt(0)!=null){
			((ViewGroup)contentView).getChildAt(0).setSelected(nightMode);
		}
		if (messageText != null) {
			// Each view is null-checked because a custom layout may lack these ids.
			messageText.setTextColor(ResourceUtils.getColor(nightMode ? R.color.C011 : R.color.C010));
		}
		if (cancelButton != null) {
			cancelButton.setTextColor(ResourceUtils.getColor(nightMode ? R.color.C021 : R.color.C020));
			cancelButton.setSelected(nightMode);
		}
		if (bottomBtnDivider != null) {
			bottomBtnDivider.setBackgroundColor(ResourceUtils.getColor(nightMode ? R.color.B051 : R.color.B050));
		}
		if (bottomDivider != null) {
			bottomDivider.setBackgroundColor(ResourceUtils.getColor(nightMode ? R.color.B051 : R.color.B050));
		}
		if(deleteCheckBox!=null){
			deleteCheckBox.setTextColor(ResourceUtils.getColor(nightMode ? R.color.C021 : R.color.C020));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout inflated by the two-argument constructor takes precedence over the default one.
		if(contentView == null){
			contentView = getLayoutInflater().inflate(R.layout.dialog_custom_normal, null);
		}
		setContentView(contentView);
		// Views must be found before initNightMode, because applyNightMode colours exactly those
		// fields.
		initViews();
		initNightMode();
	}

	protected void initViews() {
		messageText = (TextView) findViewById(R.id.msg_tv);
		confirmButton = (TextView) findViewById(R.id.confirm);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		deleteCheckBox = (CheckBox) findViewById(R.id.deleteFileCheckBox);
		// Both buttons only dismiss by default; setConfirmListener and setCancelListener replace
		// these handlers, so a replacement must dismiss on its own.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		maskingView = findViewById(R.id.masking_view);
		bottomDivider =  contentView.findViewById(R.id.dialog_bottom_divider);
		bottomBtnDivider =  contentView.findViewById(R.id.dialog_bottom_btn_divider);
	}

	public void setMessage(String msg){
		// Null or empty text is ignored and the previous message stays.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if(messageText!=null){
			messageText.setText(msg);
		}
	}

	public void setMessage(int resid){
		// There is no null check, so this needs onCreate to have run; the same holds for the text,
		// colour and background setters below.
		messageText.setText(resid);
	}


	public void setConfirmText(String validText) {
		confirmButton.setText(validText);
	}

	public void setConfirmText(int resid) {
		confirmButton.setText(resid);
	}

	public void setCancelText(String validText) {
		cancelButton.setText(validText);
	}

	public void setCancelText(int resid) {
		cancelButton.setText(resid);
	}

	/**
	 * Takes a colour resource id, which ResourceUtils turns into a colour value.
	 */
	public void setConfirmTextColor(int color) {
		confirmButton.setTextColor(ResourceUtils.getColor(color));
	}

	public void setConfirmBackgroundResource(int resid) {
		confirmButton.setBackgroundResource(resid);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		if (confirmButton != null) {
			confirmButton.setOnClickListener(listener);
		}
	}

	public void setCancelListener(View.OnClickListener listener){
		cancelButton.setOnClickListener(listener);
	}

	/**
	 * Hides only the cancel button and the divider between the buttons, leaving confirm as the
	 * single action.
	 */
	public void hideBottomBar(){
		 if(bottomBtnDivider!=null){
		 	bottomBtnDivider.setVisibility(View.GONE);
		 }
		 if(cancelButton!=null){
		 	cancelButton.setVisibility(View.GONE);
		 }
	}
}
