package com.valtatra.usercenter.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valtatra.R;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.base.SlidingActivity;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.widget.TitleBarLayout;
import com.valtatra.event.IntValueEvent;
import com.valtatra.usercenter.account.AccountLogoutHelper;

/**
 * Account cancellation: states what it means and, once confirmed, signs the account out of this
 * device and returns to the home page with "action_logoff_success".
 */
public class LogoffActivity extends SlidingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff);
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.logoff_title);
        titleBar.setNightMode(false);
        findViewById(R.id.btn_logoff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoff();
            }
        });
    }

    private void logoff() {
        // The local logout comes first, then this app's shared entry, so sibling apps no longer
        // find the account here.
        AccountManager.getInstance().logout();
        AccountLogoutHelper.clearLoginInfo();
        // IntValueEvent 2 announces the sign-out, as 1 announces a login in AccountLogoutHelper.
        BusProvider.getInstance().post(new IntValueEvent(2));
        Intent home = new Intent("action_logoff_success");
        // The class is named by a string, so the compiler does not catch a rename of
        // HomePageActivity.
        home.setClassName(this, "com.valtatra.home.ui.HomePageActivity");
        // CLEAR_TOP closes the pages above an existing home page, and that page receives the
        // action.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }
}
