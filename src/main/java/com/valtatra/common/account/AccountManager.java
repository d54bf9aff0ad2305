package com.valtatra.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valtatra.common.AppContext;
import com.valtatra.common.account.model.AccountModel;

/**
 * The login state, kept in the SharedPreferences file {@link #PREFS}. The account area saves it
 * after a login ({@link #saveAccount}) and clears it on logout ({@link #logout}).
 */
public class AccountManager {

    /** SharedPreferences file that holds the account. */
    public static final String PREFS = "account";
    private static final String KEY_PASS_ID = "passId";
    private static final String KEY_UID = "uid";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_NICK_NAME = "nickName";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_PIC = "userpic";

    /**
     * Created when the class loads, so there is one instance and no locking.
     */
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A missing key reads as "", never null, so callers test with TextUtils.isEmpty.
        return prefs().getString(key, "");
    }

    /** Stores a logged-in account, replacing the previous one. */
    public void saveAccount(AccountModel model) {
        // apply writes to disk in the background, but reads right after already see the new
        // values. A null field removes its key, and it then reads back as "".
        prefs().edit()
                .putString(KEY_PASS_ID, model.passId)
                .putString(KEY_UID, model.uid)
                .putString(KEY_COOKIE, model.cookie)
                .putString(KEY_TOKEN, model.token)
                .putString(KEY_PHONE, model.phone)
                .putString(KEY_NICK_NAME, model.nickName)
                .putString(KEY_USER_NAME, model.userName)
                .putString(KEY_USER_PIC, model.userpic)
                .apply();
    }

    /** The stored account, or null when logged out. */
    public AccountModel getAccountModel() {
        // Only the cookie is checked, so the other fields may come back as "".
        if (!isLogin()) {
            return null;
        }
        AccountModel model = new AccountModel();
        model.passId = get(KEY_PASS_ID);
        model.uid = get(KEY_UID);
        model.cookie = get(KEY_COOKIE);
        model.token = get(KEY_TOKEN);
        model.phone = get(KEY_PHONE);
        model.nickName = get(KEY_NICK_NAME);
        model.userName = get(KEY_USER_NAME);
        model.userpic = get(KEY_USER_PIC);
        return model;
    }

    /** Logged in: a login cookie is stored. */
    public boolean isLogin() {
        // The cookie alone decides login. Pass id and token may still be empty; isLoginValid
        // requires them.
        return !TextUtils.isEmpty(get(KEY_COOKIE));
    }

    /** A login whose credentials are complete: cookie, pass id and token. */
    public boolean isLoginValid() {
        return isLogin() && !TextUtils.isEmpty(get(KEY_PASS_ID)) && !TextUtils.isEmpty(get(KEY_TOKEN));
    }

    /** Logged in with a bound phone number. */
    public boolean isPhoneLogin() {
        return isLogin() && !TextUtils.isEmpty(get(KEY_PHONE));
    }

    /** Logged in and the user info (pass id) has been fetched. */
    public boolean isAccountReady() {
        return isLogin() && !TextUtils.isEmpty(get(KEY_PASS_ID));
    }

    /** 1 when logged in, 0 when not (the value handed to H5 pages). */
    public int getLoginState() {
        // The int form of isLogin.
        return isLogin() ? 1 : 0;
    }

    public String getPassId() {
        return get(KEY_PASS_ID);
    }

    public String getUid() {
        return get(KEY_UID);
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    public String getCookie() {
        return get(KEY_COOKIE);
    }

    public String getPhoneNum() {
        return get(KEY_PHONE);
    }

    public String getProfilePhoto() {
        return get(KEY_USER_PIC);
    }

    public String getNickName() {
        return get(KEY_NICK_NAME);
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    /** Clears the stored account. */
    public void logout() {
        // clear empties the whole PREFS file, so any other key kept there is lost too.
        prefs().edit().clear().apply();
    }
}
