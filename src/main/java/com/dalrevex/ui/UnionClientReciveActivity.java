/*
 * Receives the login cookie, mid and source package sent back by another app, and completes the
 * login through UnionLoginApi. The callback registered in UnionContext is taken out and replaced
 * by this activity's own callback, which only finishes the activity. If any extra is empty, the
 * taken callback hears onLoginFailed. Otherwise it receives the login result, and the activity
 * finishes once that result arrives.
 */
package com.dalrevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalrevex.R;
import com.dalrevex.account.UnionLoginApi;
import com.dalrevex.callback.LoginCallback;
import com.dalrevex.core.UnionContext;
import com.zendevan.library1.model.User;

public class UnionClientReciveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_client_recive);
        Log.i("unionlog", "UnionClientReciveActivity - onCreate");
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
        }
        // The sending app is expected to supply the extras key_cookie, package_from and key_mid.
        final String login_cookie = intent.getStringExtra("key_cookie");
        String package_from = intent.getStringExtra("package_from");
        final String mid = intent.getStringExtra("key_mid");
        LoginCallback callback = UnionContext.getInstance().getLoginCallback();
        // After this swap, calls through UnionContext's login callback only close this activity,
        // while the earlier callback is kept in the local variable.
        UnionContext.getInstance().setLoginCallback(this.callback);
        // Any missing value counts as a failed login.
        if (TextUtils.isEmpty(login_cookie) || TextUtils.isEmpty(package_from) || TextUtils.isEmpty(mid)) {
            if (callback != null) {
                callback.onLoginFailed();
            }
            finish();
        } else {
            // With no earlier callback no login is started, and this branch does not finish the
            // activity.
            if (callback != null) {
                Log.i("unionlog", "UnionClientReciveActivity -> onStartCommand:   UnionHttpHelper.login");
                // The caller hears the result; this page closes once it is known.
                final LoginCallback caller = callback;
                UnionLoginApi.startUnionLogin(UnionClientReciveActivity.this, mid, login_cookie, package_from,
                        new LoginCallback() {
                            @Override
                            public void onLoginFailed() {
                                caller.onLoginFailed();
                                finish();
                            }

                            @Override
                            public void onLoginSuccess(String userCenterCookie, User user) {
                                caller.onLoginSuccess(userCenterCookie, user);
                                finish();
                            }
                        });
            }
        }
    }

    /**
     * Registered in UnionContext by handleIntent; either outcome only finishes this activity.
     */
    private LoginCallback callback = new LoginCallback() {
        @Override
        public void onLoginFailed() {
            finish();
        }

        @Override
        public void onLoginSuccess(String userCenterCookie, User user) {
            finish();
        }
    };
}
