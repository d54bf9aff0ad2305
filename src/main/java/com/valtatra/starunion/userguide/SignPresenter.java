package com.valtatra.starunion.userguide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;

import okhttp3.Response;

/**
 * Runs the SMS login of the task centre against the account client: the phone's status (login or
 * registration), the SMS code (with a picture captcha when the server answers 304), and the login
 * followed by the user's info.
 */
public class SignPresenter {

    private final StarSignCallback callback;
    /**
     * True means log in and false means register. It stays false until a status check answers, so
     * login() before sendSmsCode registers.
     */
    private boolean loginMode;
    /**
     * Set on the first successful send and never reset, so every later send counts as a resend.
     */
    private boolean codeSent;
    /**
     * The Set-Cookie of the last captcha fetch; it is sent only with a typed captcha.
     */
    private String captchaCookie;

    public SignPresenter(StarSignCallback callback) {
        this.callback = callback;
    }

    /**
     * Checks the phone's status, then sends it an SMS code.
     */
    public void sendSmsCode(final String phone) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().getPhoneStatus(null,
                UserCenterConfig.MID, phone);
        // With no request, this returns without calling back, so the caller sees no start.
        if (request == null) {
            return;
        }
        callback.onPhoneStatusStart();
        request.execute(new Response2345Callback() {
            @Override
            public void onResponse(Response2345 response) {
                JSONObject data = parse(response.data);
                // An empty or unreadable status counts as registered (log in); only a registered
                // value of 0 means register.
                loginMode = data == null || data.getIntValue("registered") != 0;
                callback.onPhoneStatusSuccess(phone, loginMode);
                // No code is sent yet: the user types the captcha, and sendSmsCodeWithCaptcha
                // sends it.
                if (data != null && data.getIntValue("showCaptcha") == 1) {
                    callback.onShowCaptcha();
                    requestCaptcha();
                } else {
                    send(phone, null);
                }
            }

            @Override
            public void onResultFailed(Response2345 response) {
                callback.onPhoneStatusFailed(response.code, response.msg);
            }

            @Override
            public void onError(Exception e) {
                callback.onPhoneStatusFailed(-1, null);
            }
        });
    }

    /**
     * Sends the SMS code again with the picture captcha the user typed.
     */
    public void sendSmsCodeWithCaptcha(String phone, String captcha) {
        send(phone, captcha);
    }

    private void send(String phone, String captcha) {
        // A null or empty captcha sends neither the captcha nor its cookie.
        boolean withCaptcha = !TextUtils.isEmpty(captcha);
        UserCenterRequest request = UserCenter2345Manager.getInstance().phoneSendLoginCode(
                withCaptcha ? captchaCookie : null, UserCenterConfig.MID, phone, captcha, withCaptcha);
        if (request == null) {
            return;
        }
        // Taken before the request, so this send's own success, which sets codeSent, does not
        // change how it is reported.
        final boolean isResend = codeSent;
        callback.onSendSMSStart(isResend);
        request.execute(new Response2345Callback() {
            @Override
            public void onResponse(Response2345 response) {
                // Set only on success; a failed first send keeps the next one a first send.
                codeSent = true;
                callback.onSendSMSSuccess(isResend);
            }

            @Override
            public void onResultFailed(Response2345 response) {
                callback.onSendSMSFailed(isResend, response.code, response.msg);
            }

            @Override
            public void onError(Exception e) {
                callback.onSendSMSFailed(isResend, -1, null);
            }
        });
    }

    /**
     * Fetches a picture captcha; its cookie goes with the next code request.
     */
    public void requestCaptcha() {
        UserCenterRequest request = UserCenter2345Manager.getInstance().fetchCaptcha(UserCenterConfig.MID, null);
        if (request == null) {
            // Unlike the other requests, a missing request here is reported, as -1 with no
            // message.
            callback.onGetCaptchaFailed(-1, null);
            return;
        }
        callback.onGetCaptchaStart();
        request.execute(new ResultCallback<Bitmap>() {
            @Override
            public Bitmap parseNetworkResponse(Response response) throws Exception {
                // Kept before decoding, so the cookie is held even if the picture cannot be read;
                // it is null when the header is missing.
                captchaCookie = response.header("Set-Cookie");
                return BitmapFactory.decodeStream(response.body().byteStream());
            }

            @Override
            public void onResponse(Bitmap captcha) {
                callback.onGetCaptchaSuccess(captcha);
            }

            @Override
            public void onResultFailed(Bitmap captcha) {
                callback.onGetCaptchaFailed(-1, null);
            }

            @Override
            public void onError(Exception e) {
                callback.onGetCaptchaFailed(-1, null);
            }
        });
    }

    /**
     * Logs in (or registers, for a new phone) with the SMS code, then fetches the user's info.
     */
    public void login(String phone, String code) {
        UserCenter2345Manager manager = UserCenter2345Manager.getInstance();
        // Uses the mode from the last status check: login for a known phone, quick registration
        // for a new one.
        UserCenterRequest request = loginMode
                ? manager.loginPhoneMsg(null, UserCenterConfig.MID, phone, code)
                : manager.regPhoneQuick(null, UserCenterConfig.MID, phone, code);
        if (request == null) {
            return;
        }
        // One start stands for both steps, the login and the user-info fetch that follows.
        callback.onGetUserInfoStart();
        request.execute(new Response2345Callback() {
            @Override
            public void onResponse(Response2345 response) {
                // The user's info needs the session cookie, so an answer without one is a failure
                // with the server's code.
                if (TextUtils.isEmpty(response.cookie)) {
                    callback.onGetUserInfoFailed(response.code, response.msg);
                    return;
                }
                fetchUser(response.cookie);
            }

            @Override
            public void onResultFailed(Response2345 response) {
                callback.onGetUserInfoFailed(response.code, response.msg);
            }

            @Override
            public void onError(Exception e) {
                callback.onGetUserInfoFailed(-1, null);
            }
        });
    }

    private void fetchUser(final String cookie) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (request == null) {
            callback.onGetUserInfoFailed(-1, null);
            return;
        }
        request.execute(new UserCallback() {
            @Override
            public void onResponse(User user) {
                // The cookie goes with the user, so the caller can keep the session.
                callback.onGetUserInfoSuccess(user, cookie);
            }

            @Override
            public void onResultFailed(User user) {
                callback.onGetUserInfoFailed(user.code, user.msg);
            }

            @Override
            public void onError(Exception e) {
                callback.onGetUserInfoFailed(-1, null);
            }
        });
    }

    /**
     * Returns null for empty or malformed text, which sendSmsCode reads as a registered phone.
     */
    private static JSONObject parse(String data) {
        try {
            return TextUtils.isEmpty(data) ? null : JSON.parseObject(data);
        } catch (Exception e) {
            return null;
        }
    }
}
