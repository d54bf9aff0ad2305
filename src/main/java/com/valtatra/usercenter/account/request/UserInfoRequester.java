package com.valtatra.usercenter.account.request;

import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.event.IntValueEvent;
import com.valtatra.usercenter.account.AccountLogoutHelper;
import com.valtatra.usercenter.account.ui.listener.LoginStateListener;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;

/**
 * Fetches the logged-in account's user info once ("flag_request_user_info"), saves it and posts the
 * login event the pages reload on.
 */
public class UserInfoRequester {

    static final String PREF_REQUESTED = "flag_request_user_info";

    public static void request(LoginStateListener listener) {
        final String cookie = AccountManager.getInstance().getCookie();
        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (request == null) {
            return;
        }
        PreferenceUtils.putBoolean(PREF_REQUESTED, true);
        request.execute(new UserCallback() {
            @Override
            public void onResponse(User user) {
                AccountLogoutHelper.saveLoginInfo(user, cookie);
                BusProvider.getInstance().post(new IntValueEvent(1));
            }
        });
    }
}
