package com.valtatra.usercenter.account;

import android.content.Context;
import android.text.TextUtils;

import com.dalrevex.account.AccountStore;
import com.dalrevex.account.LoginProviderHelper;
import com.dalrevex.callback.LoginCallback;
import com.dalrevex.model.AccountInfo;
import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.account.model.AccountModel;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.event.IntValueEvent;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.User;

import java.util.List;

/**
 * Keeps the app's login in step with the account client: stores a login, clears it, and signs
 * in silently with an account that a sibling app shares.
 */
public class AccountLogoutHelper {

    /**
     * Silent login: asks the provider of the first other app that shares an account for its
     * login and signs in with it. Nothing happens when no other app shares one.
     *
     * @param fromDeepLink whether a deep link asked for it (kept for the caller's statistics)
     * @param callback     hears the result; may be null
     */
    public static void autoLogin(boolean fromDeepLink, final LoginCallback callback) {
        Context context = AppContext.getContext();
        // An existing login is kept, and the callback is not called at all in that case.
        if (AccountManager.getInstance().isLogin()) {
            return;
        }
        String sibling = null;
        List<AccountInfo> accounts = AccountStore.getAccounts(context, true);
        // Stops at the first account whose package is not this app's, so this app's own entry is
        // always skipped.
        for (int i = 0; accounts != null && i < accounts.size() && sibling == null; i++) {
            if (!context.getPackageName().equals(accounts.get(i).getPackageName())) {
                sibling = accounts.get(i).getPackageName();
            }
        }
        // With no sibling, this fails at once through the callback without asking any provider.
        if (sibling == null) {
            if (callback != null) {
                callback.onLoginFailed();
            }
            return;
        }
        // The provider is found by the sibling package plus ".uap": com.example.app gives
        // com.example.app.uap.
        LoginProviderHelper.loadProviderData(context, sibling + ".uap",
                new LoginCallback() {
                    @Override
                    public void onLoginFailed() {
                        if (callback != null) {
                            callback.onLoginFailed();
                        }
                    }

                    @Override
                    public void onLoginSuccess(String userCenterCookie, User user) {
                        // Stored before the event and the callback, so their listeners find the
                        // account ready.
                        saveLoginInfo(user, userCenterCookie);
                        // IntValueEvent 1 announces a login; LogoffActivity posts 2 for a
                        // sign-out.
                        BusProvider.getInstance().post(new IntValueEvent(1));
                        if (callback != null) {
                            callback.onLoginSuccess(userCenterCookie, user);
                        }
                    }
                });
    }

    /** The same silent login, under the name the task centre calls it by. */
    public static void logout(boolean fromDeepLink, LoginCallback callback) {
        autoLogin(fromDeepLink, callback);
    }

    /**
     * Stores a login: the app's account, the account file that sibling apps read, and the data
     * this app's provider hands them.
     *
     * @param user  the signed-in user
     * @param token the login cookie ("I=...")
     */
    public static void saveLoginInfo(User user, String token) {
        // A missing user or an empty cookie stores nothing and reports nothing.
        if (user == null || TextUtils.isEmpty(token)) {
            return;
        }
        Context context = AppContext.getContext();
        AccountModel model = new AccountModel();
        model.passId = String.valueOf(user.getId());
        model.uid = user.getUid();
        model.cookie = token;
        // The login cookie serves as both cookie and token.
        model.token = token;
        model.phone = user.getPhone();
        model.nickName = user.getName();
        model.userName = user.getUsername();
        // The avatar's address, built from the passId as the account page builds it.
        model.userpic = "http://passport.example/member/avatar/" + (user.getId() / 3000 + 1) + "/"
                + user.getId() + "_big.jpg";
        // For the avatar above, integer division puts each 3000 ids in one folder: id 7500 gives
        // 7500 / 3000 + 1 = 3, so ".../3/7500_big.jpg". The local account is saved first, then the
        // entries that sibling apps read.
        AccountManager.getInstance().saveAccount(model);
        AccountStore.saveAccount(context, user.getPhone(), model.passId, token);
        LoginProviderHelper.saveProviderData(context, UserCenterConfig.MID, token, context.getPackageName());
    }

    /** Removes what {@link #saveLoginInfo} shared with sibling apps. */
    public static void clearLoginInfo() {
        Context context = AppContext.getContext();
        // Only this app's entry is removed; accounts that other apps share stay.
        AccountStore.clearAccount(context, context.getPackageName());
        LoginProviderHelper.clearProviderData(context);
    }
}
