package com.valtatra.usercenter.account.request;

import com.valtatra.common.account.AccountManager;
import com.valtatra.common.account.AccountStateManager;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.usercenter.account.AccountLogoutHelper;
import com.valtatra.usercenter.account.ui.listener.LoginStateListener;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;

/**
 * Fetches the logged-in account's user info with its cookie and stores it, so that the account is
 * ready; the page hears it as the login event. Asked once (pref flag_request_user_info).
 */
public class UserInfoRequester {
    private static final String KEY_REQUESTED = "flag_request_user_info";

    public static void request(LoginStateListener listener) {
        // Read once, so the answer is stored under the cookie it was asked with.
        final String cookie = AccountManager.getInstance().getCookie();
        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(cookie);
        // Without a listener or a request, nothing is asked and the flag is not written.
        if (listener == null || request == null) {
            return;
        }
        // Set before the answer arrives, so a failed request still counts as asked.
        PreferenceUtils.putBoolean(KEY_REQUESTED, true);
        request.execute(new UserCallback() {
            @Override
            public void onResponse(User user) {
                AccountLogoutHelper.saveLoginInfo(user, cookie);
                // Notified only after saving, so listeners find the account stored. Failures and
                // errors are silent.
                AccountStateManager.getInstance().notifyLoginSuccess();
            }

            @Override
            public void onResultFailed(User user) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
