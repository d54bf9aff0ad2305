package com.valtatra.usercenter.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrevex.account.UnionLoginApi;
import com.dalrevex.callback.LoginCallback;
import com.dalrevex.core.UnionContext;
import com.dalrevex.model.AccountInfo;
import com.dalrevex.ui.AccountDialog;
import com.valtatra.R;
import com.valtatra.common.base.BaseFragment;
import com.valtatra.usercenter.account.AccountLogoutHelper;
import com.valtatra.usercenter.account.LoginListener;
import com.valtatra.usercenter.account.listener.SlidingListener;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

import java.util.List;

/**
 * The login page: phone and SMS code, or account and password, through the account client; or
 * an account that a sibling app shares, picked in {@link AccountDialog}.
 */
public class LoginFragment extends BaseFragment implements LoginCallback {

    private LoginListener loginListener;
    private SlidingListener slidingListener;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private AccountDialog accountDialog;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setSlidingListener(SlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.et_login_phone);
        codeEdit = (EditText) view.findViewById(R.id.et_login_code);
        passwordEdit = (EditText) view.findViewById(R.id.et_login_password);
        View.OnFocusChangeListener typing = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (slidingListener != null) {
                    slidingListener.onSlidingEnable(!hasFocus);
                }
            }
        };
        phoneEdit.setOnFocusChangeListener(typing);
        codeEdit.setOnFocusChangeListener(typing);
        passwordEdit.setOnFocusChangeListener(typing);
        view.findViewById(R.id.tv_login_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        view.findViewById(R.id.btn_login_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(UserCenter2345Manager.getInstance().loginPhoneMsg(null, UserCenterConfig.MID,
                        text(phoneEdit), text(codeEdit)));
            }
        });
        view.findViewById(R.id.btn_login_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(UserCenter2345Manager.getInstance().login(null, text(phoneEdit), text(passwordEdit), null, false));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<AccountInfo> accounts = UnionContext.getInstance().getAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            accountDialog = new AccountDialog(getActivity(), this);
            accountDialog.show();
        }
    }

    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    private void sendCode() {
        UserCenterRequest request = UserCenter2345Manager.getInstance().phoneSendLoginCode(null,
                UserCenterConfig.MID, text(phoneEdit), null, false);
        if (request == null) {
            return;
        }
        request.execute(new Response2345Callback() {
            @Override
            public void onResponse(Response2345 response) {
                ToastUtils.showShortToast(getString(R.string.login_code_sent));
            }

            @Override
            public void onResultFailed(Response2345 response) {
                ToastUtils.showShortToast(response.msg);
            }
        });
    }

    /** Runs a login request; its cookie then fetches the user. The client shows bad input itself. */
    private void send(UserCenterRequest request) {
        if (request == null) {
            return;
        }
        request.execute(new Response2345Callback() {
            @Override
            public void onResponse(Response2345 response) {
                if (TextUtils.isEmpty(response.cookie)) {
                    onLoginFailed();
                    return;
                }
                UnionLoginApi.fetchUserInfo(response.cookie, LoginFragment.this);
            }

            @Override
            public void onResultFailed(Response2345 response) {
                if (!isAdded()) {
                    return;
                }
                ToastUtils.showShortToast(TextUtils.isEmpty(response.msg) ? getString(R.string.login_failed) : response.msg);
            }

            @Override
            public void onError(Exception e) {
                onLoginFailed();
            }
        });
    }

    @Override
    public void onLoginFailed() {
        if (!isAdded()) {
            return;
        }
        ToastUtils.showShortToast(getString(R.string.login_failed));
    }

    @Override
    public void onLoginSuccess(String userCenterCookie, User user) {
        AccountLogoutHelper.saveLoginInfo(user, userCenterCookie);
        if (loginListener != null && isAdded()) {
            loginListener.onLoginSuccess();
        }
    }
}
