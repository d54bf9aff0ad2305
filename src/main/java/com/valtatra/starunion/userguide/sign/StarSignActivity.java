/*
 * Drives a phone-number sign-in screen: the user enters a mobile number, requests an SMS code,
 * types it and submits. SignPresenter does the requests and is given this activity as its
 * StarSignCallback, so results come back through the overrides at the bottom of the class. Those
 * callbacks update shared state: isLoginMode chooses between register and login analytics and the
 * new-user flag, and a Handler-driven countdown locks the code button for 60 seconds after a send.
 * A picture-captcha panel appears when a send fails with code 304. Submission waits on a licence
 * agreement dialog, and a successful login saves the account and opens the home page's task
 * center.
 */
package com.valtatra.starunion.userguide.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountStateManager;
import com.valtatra.common.base.BaseActivity;
import com.valtatra.common.utils.ActivityHelper;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.widget.CustomDialog;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.home.ui.HomePageActivity;
import com.valtatra.starunion.adswitch.StarSwitchBean;
import com.valtatra.starunion.adswitch.StarSwitchReader;
import com.valtatra.starunion.userguide.StarSignCallback;
import com.valtatra.starunion.userguide.SignPresenter;
import com.valtatra.usercenter.account.AccountLogoutHelper;
import com.valtatra.usercenter.account.licence.LicenceAgreementHelper;
import com.zendevan.library1.util.RegularPhone;
import com.valtatra.webview.WebViewSettings;
import com.zendevan.library1.model.User;

public class StarSignActivity extends BaseActivity implements StarSignCallback {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView loginButton;
    private ImageView backButton;
    /**
     * Created in initViews with this activity passed in, so its results arrive through the
     * callback overrides below.
     */
    private SignPresenter presenter;
    /**
     * Built in onCreate with no arguments, so it posts to the main thread's looper; it is null
     * before then, which is why the countdown methods check it.
     */
    private Handler handler;
    /**
     * Replaced by initTimer each time an SMS is sent; stopCountdown only removes the most recently
     * created instance.
     */
    private Runnable countdownRunnable;
    /**
     * Seconds left before the code button can be used again; startCountdown resets it to 60 and
     * each tick takes one off.
     */
    private int countdown;

    // 是否是登陆模式
    private boolean isLoginMode;

    private EditText captchaInput;
    private ImageView captchaImage;
    private Bitmap captchaBitmap;

    /**
     * Holds the captcha image, its input and the confirm and cancel buttons; showCaptcha shows it,
     * and cancel or a successful SMS send hides it.
     */
    private View captchaLayout;
    /**
     * Shown in place of the captcha image when no bitmap was loaded, so the user can tap it to
     * retry.
     */
    private View refreshLayout;
    private View confirmButton;
    private View cancelButton;

    private TextView licenceLabel;

    /**
     * Each clears its own input; the text watchers and focus listeners set their visibility, so
     * normally only the focused, non-empty field shows one.
     */
    private View phoneClearButton, codeClearButton, captchaClearButton;
    /**
     * Built on first need and reused, so its confirm listener is set again every time it is shown.
     */
    private CustomDialog licenceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitvity_star_sign);
        // Views must be looked up before bindListeners runs, because every listener reaches these
        // fields directly.
        initViews();

        // Passes the flags that make the window pan rather than resize for the keyboard and open
        // the keyboard on entry.
        setkeyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setImmersionbar(R.id.immersion_bar_stub);

        bindListeners();

        // Created before any SMS can be sent, so a countdown started by a send always finds a
        // handler.
        handler = new Handler();

        // Runs after the layout is set, so a configured label replaces the layout's default text.
        refreshLoginButtonText();

        // Records an analytics event for the page being shown.
        StatisticsUtils.onEvent("\u7ea2\u5305\u767b\u5f55\u9875\u9762\u51fa\u73b0");
    }

    /**
     * Uses the float-window switch data to relabel the login button; if that data is null or its
     * text is empty, the layout's label stays.
     */
    private void refreshLoginButtonText() {
        if (loginButton != null) {
            StarSwitchBean.DataBean.FloatWindowSwitchBean switchData = StarSwitchReader.getFloatWindowSwitch();
            if (switchData != null && !TextUtils.isEmpty(switchData.loginBtnText)) {
                loginButton.setText(switchData.loginBtnText);
            }
        }
    }

    /**
     * Shows the agreement dialog with back and outside taps disabled. The confirm listener set
     * here records consent, hides the inline licence row, closes the dialog and submits the login
     * the user already filled in.
     */
    private void showLicenceDialog() {
        if (licenceDialog == null) {
            licenceDialog = new CustomDialog(this, R.layout.dialog_user_protocol);
        }
        licenceDialog.setCancelable(false);
        licenceDialog.setCanceledOnTouchOutside(false);
        licenceDialog.show();
        LicenceAgreementHelper.setupDialog(licenceDialog);
        licenceDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录用户已同意协议
                PreferenceUtils.putBoolean("user_agree_licence", true);
                // 用户点同意之后立即登陆
                LicenceAgreementHelper.hideLicenceView(findViewById(R.id.linear_licence));
                licenceDialog.dismiss();
                submitLogin();
            }
        });
    }

    /**
     * Reads both fields again, logs a register or login analytics event by isLoginMode, and hands
     * the pair to the presenter. It does no validation itself, so it relies on the login button
     * listener having checked the inputs first. isLoginMode stays false until onPhoneStatusSuccess
     * sets it, so before that callback the attempt is logged as a registration.
     */
    private void submitLogin() {
        String phoneNumber = phoneInput.getText().toString();
        String verCode = codeInput.getText().toString();
        if (!isLoginMode) {
            StatisticsUtils.onEvent("\u70b9\u51fb\u767b\u5f55\u6309\u94ae\u53d1\u8d77\u6ce8\u518c");
        } else {
            StatisticsUtils.onEvent("\u70b9\u51fb\u767b\u5f55\u6309\u94ae\u53d1\u8d77\u767b\u5f55");
        }
        presenter.login(phoneNumber, verCode);
    }

    /**
     * Wires every click, text and focus listener, and must run after initViews.
     */
    private void bindListeners() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 200 ms of the previous click are dropped, so a double tap sends one
                // request.
                if (ClickUtils.isFastClick(200) || !NetworkUtils2.isNetworkAvailable(true)) {
                    return;
                }

                if (!NetworkUtils2.isNetworkAvailable()) {
                    showToast(ResourceUtils.getString(R.string.star_red_package_fail_no_net));
                    return;
                }

                StatisticsUtils.onEvent("\u70b9\u51fb\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801");

                // The phone is not validated here because initViews starts this button disabled
                // and only the phone watcher enables it, when it sees a valid mobile number.
                String phone = phoneInput.getText().toString();
                presenter.sendSmsCode(phone);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(200)) {
                    return;
                }
                StatisticsUtils.onEvent("\u7ea2\u5305\u767b\u5f55\u9875\u9762\u767b\u5f55\u6309\u94ae\u70b9\u51fb");
                if (!NetworkUtils2.isNetworkAvailable()) {
                    showToast(ResourceUtils.getString(R.string.star_red_package_fail_no_net));
                    return;
                }

                // Checks run in a fixed order: phone, then code, then licence consent. A phone
                // that RegularPhone.isMobile rejects shows the phone tip, and the code is never
                // checked.
                String phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();

                if (TextUtils.isEmpty(phone) || !RegularPhone.isMobile(phone)) {
                    // Code 0 is never 200, so showErrorToast always shows the given tip for these
                    // local checks.
                    showErrorToast(0, ResourceUtils.getString(R.string.star_union_login_error_phone_tip));
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    showErrorToast(0, ResourceUtils.getString(R.string.star_union_login_error_code_tip));
                    return;
                }

                // Without consent the dialog takes over and calls submitLogin itself on confirm,
                // so this click ends here.
                if (!LicenceAgreementHelper.isLicenceAgreed(StarSignActivity.this)) {
                    showLicenceDialog();
                    return;
                }

                submitLogin();
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A valid number enables the code button, restores its label and stops any running
                // countdown, so a user who edits to another valid number can request a code at
                // once. An invalid number only disables the button.
                if (RegularPhone.isMobile(s.toString())) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(ResourceUtils.getString(R.string.login_fetch_code));
                    stopCountdown();
                } else {
                    getCodeButton.setEnabled(false);
                }
                if (s.length() > 0) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    phoneClearButton.setVisibility(View.GONE);
                }
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When it gains focus, this field shows its own clear button if it has text and
                // hides the other two; losing focus changes nothing, because the next field's
                // listener does the hiding.
                if (hasFocus) {
                    String text = phoneInput.getText().toString();
                    if (text != null && text.length() > 0) {
                        phoneClearButton.setVisibility(View.VISIBLE);
                    }
                    codeClearButton.setVisibility(View.GONE);
                    captchaClearButton.setVisibility(View.GONE);
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    codeClearButton.setVisibility(View.VISIBLE);
                } else {
                    codeClearButton.setVisibility(View.GONE);
                }
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = codeInput.getText().toString();
                    if (text != null && text.length() > 0) {
                        codeClearButton.setVisibility(View.VISIBLE);
                    }
                    phoneClearButton.setVisibility(View.GONE);
                    captchaClearButton.setVisibility(View.GONE);
                }
            }
        });

        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    captchaClearButton.setVisibility(View.VISIBLE);
                } else {
                    captchaClearButton.setVisibility(View.GONE);
                }
            }
        });

        captchaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = captchaInput.getText().toString();
                    if (text != null && text.length() > 0) {
                        captchaClearButton.setVisibility(View.VISIBLE);
                    }
                    phoneClearButton.setVisibility(View.GONE);
                    codeClearButton.setVisibility(View.GONE);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent("\u767b\u5f55\u9875\u9762\u8fd4\u56de\u6b21\u6570");
                // Hides the keyboard, then closes the screen; logs the same analytics event as a
                // completed hardware back press in onKeyUp.
                ActivityHelper.hideSoftInput(StarSignActivity.this);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the typed captcha and hides the panel without sending any request, so the
                // code button and countdown are untouched.
                captchaInput.setText("");
                captchaLayout.setVisibility(View.GONE);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(200)) {
                    return;
                }

                if (!NetworkUtils2.isNetworkAvailable()) {
                    showToast(ResourceUtils.getString(R.string.star_red_package_fail_no_net));
                    return;
                }

                String phone = phoneInput.getText().toString();
                String captcha = captchaInput.getText().toString();

                // Only emptiness is checked here; the presenter gets the captcha together with the
                // current phone text.
                if (TextUtils.isEmpty(captcha)) {
                    showErrorToast(0, ResourceUtils.getString(R.string.star_union_login_pic_code_null));
                    return;
                }

                presenter.sendSmsCodeWithCaptcha(phone, captcha);
                // Cleared right after the request, so a second confirm hits the empty check
                // instead of resending; the panel stays open until onSendSMSSuccess hides it.
                captchaInput.setText("");

            }
        });

        // 用户协议入口
        LicenceAgreementHelper.setupLicenceLink(
                findViewById(R.id.linear_licence), WebViewSettings.getInstance().getLicenceUrl());

        // Clearing through setText fires the text watcher, which hides this button again and, for
        // the phone, re-runs the mobile check on the code button.
        phoneClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });

        codeClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });

        captchaClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaInput.setText("");
            }
        });
    }

    /**
     * Creates the presenter and looks up every view; getCodeButton starts disabled until the phone
     * watcher sees a valid number.
     */
    private void initViews() {
        presenter = new SignPresenter(this);

        phoneInput = (EditText) findViewById(R.id.et_login_dialog_phone);
        codeInput = (EditText) findViewById(R.id.et_login_dialog_code);
        getCodeButton = (TextView) findViewById(R.id.tv_login_dialog_get_code);
        getCodeButton.setEnabled(false);
        loginButton = (TextView) findViewById(R.id.tv_login_dialog_done);
        backButton = (ImageView) findViewById(R.id.star_task_center_back);

        captchaImage = (ImageView) findViewById(R.id.img_code);
        captchaInput = (EditText) findViewById(R.id.et_pic_code);

        captchaLayout = findViewById(R.id.star_login_pic_code_layout);
        refreshLayout = findViewById(R.id.star_dialog_refresh_layout);
        confirmButton = findViewById(R.id.star_dialog_confirm);
        cancelButton = findViewById(R.id.star_dialog_cancel);

        licenceLabel = (TextView) findViewById(R.id.tv_licence_label);

        phoneClearButton = findViewById(R.id.iv_login_phone_close);
        codeClearButton = findViewById(R.id.iv_login_code_close);
        captchaClearButton = findViewById(R.id.iv_login_pic_code_close);
    }

    /**
     * Treats code 200 as success and shows nothing. Any other code shows msg, or the generic login
     * error string when msg is empty; for example, code 500 with an empty reason shows the generic
     * tip.
     */
    private void showErrorToast(int code, String msg) {
        if (code != 200) {
            showToastIfAlive(TextUtils.isEmpty(msg)
                    ? ResourceUtils.getString(R.string.star_login_error_tip) : msg);
        }
    }

    /**
     * Recycles only a bitmap that is held and not yet recycled, and nulls the field so a second
     * call does nothing.
     */
    private void releaseCaptchaBitmap() {
        if (captchaBitmap != null && !captchaBitmap.isRecycled()) {
            captchaBitmap.recycle();
            captchaBitmap = null;
        }
    }

    /**
     * Opens the captcha panel and focuses its input. It shows the image when a bitmap was loaded,
     * or the refresh area when bitmap is null, which is the failure path. Tapping whichever is
     * visible asks the presenter for a new captcha, which returns here through onGetCaptchaSuccess
     * or onGetCaptchaFailed. Each call replaces the earlier click listener.
     */
    private void showCaptcha(Bitmap bitmap) {
        captchaLayout.setVisibility(View.VISIBLE);
        captchaInput.requestFocus();

        if (bitmap != null) {
            captchaImage.setImageBitmap(bitmap);
            refreshLayout.setVisibility(View.GONE);
            captchaImage.setVisibility(View.VISIBLE);

            captchaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick(200)) {
                        return;
                    }

                    if (!NetworkUtils2.isNetworkAvailable()) {
                        showToast(ResourceUtils.getString(R.string.star_red_package_fail_no_net));
                        return;
                    }
                    presenter.requestCaptcha();
                }
            });
        } else {
            captchaImage.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick(200)) {
                        return;
                    }
                    if (!NetworkUtils2.isNetworkAvailable()) {
                        showToast(ResourceUtils.getString(R.string.star_red_package_fail_no_net));
                        return;
                    }
                    presenter.requestCaptcha();
                }
            });
        }
    }

    /**
     * Cancels pending countdown ticks and releases the captcha bitmap; onDestroy calls it. The
     * keyboard is only hidden while the activity is not finishing.
     */
    public void dismiss() {
        stopCountdown();
        releaseCaptchaBitmap();

        if (!isFinishing()) {
            ActivityHelper.hideSoftInput(this);
        }
    }

    /**
     * Opens HomePageActivity with the task-center action and a from-login extra. Because it starts
     * from the application context, FLAG_ACTIVITY_NEW_TASK is needed for startActivity to accept
     * it. Any exception is printed and swallowed.
     */
    private void jumpToTaskCenter() {
        try {
            Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), HomePageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("action_to_task_center");
            intent.putExtra("intent_task_center_from_login", true);
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(String msg) {
        CustomToast.showShortText(AppContext.getContext(), msg);
    }

    /**
     * Same as showToast but silent once the activity is finishing, for presenter results that can
     * arrive after the user has left.
     */
    private void showToastIfAlive(String msg) {
        if (!isFinishing()) {
            CustomToast.showShortText(AppContext.getContext(), msg);
        }
    }

    /**
     * Builds a new tick runnable and starts it. Each tick takes one off countdown and shows it, so
     * 60 becomes "59s" after the first second. The tick that reaches 0 stops the countdown,
     * re-enables the button and shows the resend label, about 60 seconds after the start. If the
     * activity is finishing, the tick removes itself instead.
     */
    protected void initTimer() {
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    countdown--;
                    getCodeButton.setText(countdown + "s");
                    if (countdown > 0) {
                        handler.postDelayed(this, 1000);
                    } else {
                        stopCountdown();

                        if (getCodeButton != null) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(ResourceUtils.getString(R.string.star_union_login_resend));
                        }
                    }
                } else if (handler != null) {
                    handler.removeCallbacks(countdownRunnable);
                }
            }
        };
        startCountdown();
    }

    /**
     * Sets 60 seconds and schedules the first tick one second out, while the disabled button shows
     * "60s" at once.
     */
    private void startCountdown() {
        countdown = 60;
        if (handler != null) {
            handler.postDelayed(countdownRunnable, 1000);
        }

        if (getCodeButton != null) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText("60s");
        }
    }

    /**
     * Removing callbacks only cancels pending ticks; the button keeps its state and label, so
     * callers restore it themselves.
     */
    private void stopCountdown() {
        if (handler != null && countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks and frees the bitmap before the base class tears the activity down.
        dismiss();
        super.onDestroy();
    }

    @Override
    public void onShowCaptcha() {

    }

    /**
     * Saves the account, shows the success toast, and marks the user as new when isLoginMode is
     * false. The flag is set before the task-center jump and the login notification.
     */
    @Override
    public void onGetUserInfoSuccess(User data, String token) {
        AccountLogoutHelper.saveLoginInfo(data, token);
        showToastIfAlive(ResourceUtils.getString(R.string.star_dialog_login_success));

        AccountStateManager.getInstance().setNewUser(!isLoginMode);
        jumpToTaskCenter();

        // 登陆成功
        AccountStateManager.getInstance().notifyLoginSuccess();
    }

    /**
     * Logs a register or login failure event, chosen by isLoginMode, with the code as its value,
     * then shows the reason unless the code is 200.
     */
    @Override
    public void onGetUserInfoFailed(int code, String reason) {
        if (!isLoginMode) {
            StatisticsUtils.onEvent("\u7ea2\u5305\u6ce8\u518c\u8bf7\u6c42\u5931\u8d25", String.valueOf(code));
        } else {
            StatisticsUtils.onEvent("\u7ea2\u5305\u767b\u5f55\u8bf7\u6c42\u5931\u8d25", String.valueOf(code));
        }
        showErrorToast(code, reason);
    }

    @Override
    public void onGetUserInfoStart() {

    }

    @Override
    public void onPhoneStatusStart() {

    }

    @Override
    public void onPhoneStatusSuccess(String phone, boolean isLoginMode) {
        // The only place isLoginMode changes; the mode reported for the phone decides the later
        // analytics events and the new-user flag.
        this.isLoginMode = isLoginMode;
    }

    @Override
    public void onPhoneStatusFailed(int code, String reason) {
        showErrorToast(code, reason);
    }

    @Override
    public void onSendSMSStart(boolean isResend) {

    }

    @Override
    public void onSendSMSSuccess(boolean isResend) {
        // After the success toast, if the screen is still open: clear and hide any captcha panel,
        // start the 60-second lock and move focus to the SMS code field.
        showToastIfAlive(ResourceUtils.getString(R.string.star_dialog_login_send_msg_success));

        if (!isFinishing()) {
            captchaInput.setText("");
            captchaLayout.setVisibility(View.GONE);

            initTimer();
            codeInput.requestFocus();
        }
    }

    @Override
    public void onSendSMSFailed(boolean isResend, int code, String reason) {
        if (!isFinishing()) {
            // 需要图形验证码
            if (code == 304) {
                // The captcha request leads to showCaptcha through onGetCaptchaSuccess or
                // onGetCaptchaFailed; the reason toast below still shows either way.
                presenter.requestCaptcha();
            }
            showErrorToast(code, reason);
        }
    }

    @Override
    public void onGetCaptchaStart() {

    }

    @Override
    public void onGetCaptchaSuccess(Bitmap captcha) {
        if (!isFinishing()) {
            showCaptcha(captcha);
        }
    }

    @Override
    public void onGetCaptchaFailed(int code, String msg) {
        if (!isFinishing()) {
            // A failed load still opens the panel, in its refresh state, so the user can retry.
            showCaptcha((Bitmap) null);
        }
    }

    /**
     * Counts a back press only when this key-up ends a tracked, uncancelled press, matching the
     * back button's event; super then handles the key as usual.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null && event.isTracking() && !event.isCanceled()) {
                StatisticsUtils.onEvent("\u767b\u5f55\u9875\u9762\u8fd4\u56de\u6b21\u6570");
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
