/*
 * Hosts either the sign-in fragment or the account fragment in frame_user_center, chosen from the
 * login state and the NEXT_ACTION extra read in onCreate. Each fragment is created on first use
 * and afterwards only hidden or shown. After sign-in, onLoginSuccess uses nextAction either to run
 * checkLoginState again or to finish the activity.
 */
package com.valtatra.usercenter.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.valtatra.R;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.base.SlidingActivity;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.event.IntValueEvent;
import com.valtatra.news.StarNewsHelper;
import com.valtatra.starunion.userguide.UserGuideManager;
import com.valtatra.usercenter.account.AccountLogoutHelper;
import com.valtatra.usercenter.account.listener.SlidingListener;
import com.valtatra.usercenter.account.LoginListener;
import com.we.config.BusinessConfig;
import com.we.setting.LiveSetting;
import com.valtatra.common.AppContext;
import com.valtatra.ad.AdManager;

/**
 * 登录注册或登出后的页面
 */

public class UserCenterActivity extends SlidingActivity implements LoginListener,
        SlidingListener {


    // 登录之后执行的下一个动作，默认-1
    private int nextAction;
    //登录注册
    private LoginFragment loginFragment;
    //显示个人信息
    private LogoutFragment logoutFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        setkeyboardMode(36);
        setImmersionbar(R.id.immersion_bar_stub);
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent at all, the field keeps Java's default 0, which onLoginSuccess treats
            // like an explicit 0 rather than -1.
            nextAction = intent.getIntExtra("NEXT_ACTION", -1);
        }
        checkLoginState();
    }

    /**
     * Skipping super keeps the fragments out of saved state, so a recreated activity, whose
     * fragment fields start null, adds fresh fragments in checkLoginState rather than finding
     * restored copies in the container.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存fragment的状态
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //判断登录态
    private void checkLoginState() {
        if (isFromStarTaskCenter() && !AccountManager.getInstance().isLoginValid()) {
            showLoginFragment();
        } else {
            if (AccountManager.getInstance().isLogin()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                );
                showLogoutFragment();
            } else {
                showLoginFragment();
            }
        }
    }

    private void showLoginFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Hides the account fragment only if it exists and is visible, so a repeated call just
        // shows the existing sign-in fragment again.
        if (logoutFragment != null && !logoutFragment.isHidden()) {
            fragmentTransaction.hide(logoutFragment);
        }
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
            loginFragment.setSlidingListener(this);
            loginFragment.setLoginListener(this);
            fragmentTransaction.add(R.id.frame_user_center, loginFragment);
        } else {
            fragmentTransaction.show(loginFragment);
        }
        // commitAllowingStateLoss lets the switch happen even after the activity's state has been
        // saved, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Example: opened with NEXT_ACTION 1 while signed in, the account is cleared and the sign-in
     * fragment is shown; after sign-in, onLoginSuccess resets nextAction to -1, so the next pass
     * shows the account fragment instead of signing out again.
     */
    private void showLogoutFragment() {
        //如果是退出登录
        if (isLogoutAction()) {
            //用户退出登录
            AccountManager.getInstance().logout();
            StarNewsHelper.logout();
            BusinessConfig.setPassId("");
            LiveSetting.getInstance(AppContext.getContext()).logoutXQ();
            AccountLogoutHelper.clearLoginInfo();
            UserGuideManager.getInstance().clear();
            BusProvider.getInstance().post(new IntValueEvent(2));
            showLoginFragment();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            if (loginFragment != null && !loginFragment.isHidden()) {
                fragmentTransaction.hide(loginFragment);
            }
            if (logoutFragment == null) {
                logoutFragment = LogoutFragment.newInstance();
                fragmentTransaction.add(R.id.frame_user_center, logoutFragment);
            } else {
                fragmentTransaction.show(logoutFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Posted for every nextAction before a branch is chosen; any value not listed below only
        // posts this event and leaves the activity open. Since handleLoginResult is empty, 0 and 3
        // in effect just finish, like 4 and 5.
        BusProvider.getInstance().post(new IntValueEvent(1));

        if (nextAction == -1 || nextAction == 2) {
            checkLoginState();
        } else if (nextAction == 0) {
            handleLoginResult();
            finish();
        } else if (nextAction == 1) {
            getIntent().putExtra("NEXT_ACTION", -1);
            nextAction = -1;
            checkLoginState();
        } else if (nextAction == 3) {
            handleLoginResult();
            finish();
        } else if (nextAction == 4) {
            finish();
        } else if (nextAction == 5) {
            finish();
        }else if(nextAction==6){
            AdManager.getInstance().onLoginSuccess();
            finish();
        }
    }

    private void handleLoginResult() {
    }

    public boolean isFromStarTaskCenter() {
        return nextAction == 4;
    }

    private boolean isLogoutAction() {
        return nextAction == 1;
    }

    @Override
    public void onSlidingEnable(boolean flag) {
        // Lets the sign-in fragment, registered as its SlidingListener, turn the activity's
        // sliding on or off.
        setCanSliding(flag);
    }
}
