package com.valtatra.starunion.userguide;

import android.graphics.Bitmap;

import com.zendevan.library1.model.User;

/**
 * What SignPresenter reports to the SMS login page, on the main thread. Each request has a start,
 * a success and a failure (code and message from the account server).
 */
public interface StarSignCallback {

    /** The account server asks for a picture captcha before it sends a code. */
    void onShowCaptcha();

    /**
     * Asks whether the phone is registered; onPhoneStatusSuccess or onPhoneStatusFailed follows.
     */
    void onPhoneStatusStart();

    /**
     * @param isLoginMode the phone is registered, so the code logs in (else it registers)
     */
    void onPhoneStatusSuccess(String phone, boolean isLoginMode);

    void onPhoneStatusFailed(int code, String reason);

    void onSendSMSStart(boolean isResend);

    void onSendSMSSuccess(boolean isResend);

    /** Code 304: a picture captcha is needed. */
    void onSendSMSFailed(boolean isResend, int code, String reason);

    void onGetCaptchaStart();

    /**
     * The picture to show once onShowCaptcha has asked for one.
     */
    void onGetCaptchaSuccess(Bitmap captcha);

    void onGetCaptchaFailed(int code, String msg);

    /**
     * Fetches the account after a successful login; success or failure follows.
     */
    void onGetUserInfoStart();

    /**
     * @param token the account cookie the login answered with
     */
    void onGetUserInfoSuccess(User data, String token);

    void onGetUserInfoFailed(int code, String reason);
}
