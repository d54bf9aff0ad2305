package com.dalrevex.core;

import android.content.Context;
import android.text.TextUtils;

import com.dalrevex.account.AccountStore;
import com.dalrevex.account.AuthLauncher;
import com.dalrevex.callback.LoginCallback;
import com.dalrevex.model.AccountInfo;
import com.dalrevex.model.LoginConfig;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.util.DataUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Process-wide state of the login across sibling apps: the application context (the one the
 * account client was initialised with), the pending login callback and the whitelist.
 */
public class UnionContext {

    /**
     * Eager singleton. It keeps only the pending callback; the context comes from the account
     * client on each call.
     */
    private static final UnionContext INSTANCE = new UnionContext();

    private LoginCallback loginCallback;

    private UnionContext() {
    }

    public static UnionContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return UserCenter2345Manager.getInstance().getApplicationContext();
    }

    /** The accounts that whitelisted sibling apps saved, one per phone number, sorted. */
    public List<AccountInfo> getAccounts() {
        return AccountStore.getAccounts(getContext(), true);
    }

    /**
     * Package name to signing-certificate MD5 of each whitelisted app, from the saved union-login
     * config, or the default entries when none is saved.
     */
    public HashMap<String, String> getAppSignatures() {
        Context context = getContext();
        HashMap<String, String> signatures = new HashMap<String, String>();
        // Before the account client has a context, the whitelist is empty.
        if (context == null) {
            return signatures;
        }
        String config = DataUtil.getString(context, "unionLoginConfig");
        // Saved text that does not parse counts as none, so the default entries apply. A saved
        // empty array gives an empty whitelist instead.
        LoginConfig loginConfig = TextUtils.isEmpty(config) ? null : LoginConfig.parse(config);
        List<LoginConfig.ConfigEntry> entries = loginConfig != null ? loginConfig.getEntries()
                : AccountStore.defaultEntries;
        for (LoginConfig.ConfigEntry entry : entries) {
            if (!TextUtils.isEmpty(entry.getPackageName())) {
                // Entries without a package name are skipped. A repeated package name keeps the
                // later signature.
                signatures.put(entry.getPackageName(), entry.getSignature());
            }
        }
        return signatures;
    }

    /** Asks the sibling app to authorise; its answer reaches the callback. */
    public void startLogin(Context context, String packageName, LoginCallback callback) {
        // Stored before launching, so an answer that comes back at once still finds it. A later
        // startLogin replaces this callback.
        setLoginCallback(callback);
        AuthLauncher.startAuthorization(context, packageName);
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
