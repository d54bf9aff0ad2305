/*
 * Hosts the task-center H5 page in a bridge web view and wires it to the native side. findViews
 * reads the deeplink and login flags and builds the TaskCenterWebController, which
 * createJsCallHandler then wraps in the bridge handler, so task clicks reach a controller only if
 * findViews runs first. Each time the page becomes visible, it may request user info or log out
 * for a deeplink launch, and it starts the user guide after a login. The Otto bus and
 * TaskCenterManager registrations made in onInitViews are undone in onRelease.
 */
package com.valtatra.starunion.taskcenterh5;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.taskcenter.TaskCenterConfig;
import com.valtatra.event.IntValueEvent;
import com.valtatra.jsbridge.BaseBridgeWebViewFragment;
import com.valtatra.jsbridge.CommonBridgeHandler;
import com.valtatra.starunion.taskcenter.TaskCenterHelper;
import com.valtatra.starunion.taskcenter.TaskCenterManager;
import com.valtatra.starunion.taskcenter.TaskCenterPage;
import com.valtatra.starunion.userguide.StarUserGuideManager;
import com.valtatra.starunion.userguide.UserGuideHelper;
import com.valtatra.usercenter.account.AccountLogoutHelper;
import com.valtatra.usercenter.account.request.UserInfoRequester;
import com.valtatra.usercenter.account.ui.listener.LoginStateListener;
import com.valtatra.webview.BrowserBridgeWebView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class TaskCenterWebFragment extends BaseBridgeWebViewFragment implements TaskCenterPage,
        LoginStateListener {

    private boolean fromDeepLink;   //是否由deeplink调起
    private boolean fromLogin;      //是否由登录调起
    private TaskCenterWebController webController;
    /**
     * The Activity's content frame, later passed to UserGuideHelper.show; it stays null if
     * findViews ran without an Activity.
     */
    private FrameLayout rootView2;
    /**
     * Created on the first guide attempt and reused afterwards.
     */
    private UserGuideHelper userGuide;

    /**
     * The URLs are stored only when non-empty, while both flags are always stored; findViews reads
     * the flags back.
     */
    public static TaskCenterWebFragment newInstance(boolean fromLogin, boolean fromDeepLink) {
        Bundle args = new Bundle();
        String localUrl = TaskCenterConfig.getInstance().getHtmlPath();
        String remoteUrl = TaskCenterConfig.getInstance().getRemoteUrl();
        if (!TextUtils.isEmpty(localUrl)) {
            args.putString("local_url", localUrl);
        }
        if (!TextUtils.isEmpty(remoteUrl)) {
            args.putString("remote_url", remoteUrl);
        }
        args.putBoolean("args_key_is_from_deepLink", fromDeepLink);
        args.putBoolean("args_key_is_from_login", fromLogin);
        TaskCenterWebFragment fragment = new TaskCenterWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLocalUrl() {
        return TaskCenterConfig.getInstance().getHtmlPath();
    }

    @Override
    protected void loadContent() {
        super.loadContent();
    }

    /**
     * 刷新页面
     */
    @Override
    protected void refreshPage() {
        super.refreshPage();
    }

    @Override
    public void onPageFinished() {
        super.onPageFinished();
    }

    @Override
    protected void findViews() {
        super.findViews();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            rootView2 = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }

        Bundle args = getArguments();
        if (args != null) {
            fromDeepLink = args.getBoolean("args_key_is_from_deepLink");
            fromLogin = args.getBoolean("args_key_is_from_login");
        }

        // Built here rather than in the constructor because TaskCenterViewBridge needs the
        // fragment's Activity.
        webController = new TaskCenterWebController(this);
    }

    @Override
    protected void onInitViews() {
        // 注册
        BusProvider.getInstance().register(this);
        TaskCenterManager.getInstance().register(this);
    }

    @Override
    protected void notifyVisible() {
        super.notifyVisible();
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // A hidden fragment skips the deeplink and guide checks here; setVisibilityState runs them
        // once it becomes visible.
        if (!isHidden()) {
            isPageInvalid();
            stopRefreshing();
        }
    }

    @Override
    protected void setVisibilityState(boolean visibilityState) {
        super.setVisibilityState(visibilityState);
        if (visibilityState) {
            isPageInvalid();
            stopRefreshing();
        }
    }

    @Override
    protected void onRelease() {
        // 反注册
        BusProvider.getInstance().unregister(this);
        TaskCenterManager.getInstance().unregister(this);
    }

    @Override
    protected BrowserBridgeWebView createWebView() {
        return super.createWebView();
    }

    /**
     * Depends on webController, so it needs findViews to have run first. With a null controller,
     * task clicks and sign-in results are acknowledged but have no effect.
     */
    @Override
    protected CommonBridgeHandler createJsCallHandler() {
        return new TaskCenterBridgeHandler(
                new TaskCenterBridgeHandlerImpl(webController));
    }

    /**
     * Replaces the flags read from the arguments; the next visibility check uses the new values.
     */
    public void setLoginFlags(boolean isFromLogin, boolean isFromDeepLink) {
        fromLogin = isFromLogin;
        fromDeepLink = isFromDeepLink;
    }

    @Override
    public int getLoginScene() {
        return 2;
    }

    /**
     * 收到登录成功通知后更新页面数据
     */

    @Subscribe
    public void handleLoginEvent(IntValueEvent loginEvent) {
        // The login event is ignored by a detached or invisible fragment; only a visible page
        // calls initPage and notifyLoginChanged.
        if (!ClickUtils.isFragmentAlive(this)) {
            return;
        }
        if (loginEvent == null) {
            return;
        }
        if (isVisible()) {
            initPage();
            notifyLoginChanged();
        }
    }

    @Override
    public void onRewardStart() {
    }

    @Override
    public void onRewardEnd() {
    }

    @Override
    public void onDataRefresh() {
    }

    public void configureWebSettings() {
    }

    public void setupWebView() {
    }

    public void setupRefreshLayout() {
    }

    public void setupTitleBar() {
    }

    private void isPageInvalid() {
        if (fromDeepLink) {
            // User info is requested only for a logged-in account that is not yet ready and whose
            // flag_request_user_info preference is still false. A deeplink launch with no login
            // instead records an event and logs out.
            boolean needUpdate = !PreferenceUtils.getBoolean("flag_request_user_info", false);
            if (AccountManager.getInstance().isLogin()       //do request from deeplink situation.
                    && !AccountManager.getInstance().isAccountReady()
                    && needUpdate) {
                UserInfoRequester.request(this);
            } else if (!AccountManager.getInstance().isLogin()) {    //如果是通过deeplink
                StatisticsUtils.onEvent("\u81ea\u52a8\u767b\u5f55\u8c03\u8d77\u6b21\u6570", "\u661f\u7403deeplink\u8c03\u8d77-xingqiu");
                AccountLogoutHelper.logout(true, null);
            }
        }
    }

    private void stopRefreshing() {
        // The guide manager is reset on every visit with a ready account. Only a login launch then
        // starts it, and it is reset again at once if the start leaves no pending guide.
        if (AccountManager.getInstance().isAccountReady()) {      //To show user guide.
            StarUserGuideManager.getInstance().reset();
            if (fromLogin) {
                StarUserGuideManager.getInstance().start();
                StarUserGuideManager.getInstance().setCallback(new TaskCenterGuideCallback(this));
                if (!StarUserGuideManager.getInstance().hasPendingGuide()) {
                    StarUserGuideManager.getInstance().reset();
                }
            }
        }
    }

    public boolean readArguments() {
        // True only when the network is available and isLoginReady() is false; otherwise
        // showUserGuide shows nothing.
        return NetworkUtils2.isNetworkAvailable() && !isLoginReady();
    }

    public boolean showUserGuide(String url, int stepNum) {
        if (!ClickUtils.isActivityAlive(getActivity())) {
            return false;
        }
        boolean showSuccess = false;
        if (readArguments()) {
            if (userGuide == null) {
                userGuide = new UserGuideHelper();
            }
            showSuccess = userGuide.show(getActivity(), rootView2, url, stepNum);
        }
        return showSuccess;
    }

    @Override
    public boolean isWebViewVisible() {
        if (webView != null) {
            // Counts as visible only when part of the view is on screen and the error page is not
            // shown.
            return webView.getGlobalVisibleRect(new Rect()) && !errorPageContainer.isShown();
        }
        return false;
    }


    @Override
    public void onMessage(String message) {
    }

    /**
     * Holds the fragment weakly, so a pending guide callback does not keep a released fragment
     * alive.
     */
    public static class TaskCenterGuideCallback implements TaskCenterHelper.GuideCallback {
        private WeakReference<TaskCenterWebFragment> fragmentRef;

        public TaskCenterGuideCallback(TaskCenterWebFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGuideResult(String url, int stepNum) {
            TaskCenterWebFragment fragment = null;
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }
            if (!ClickUtils.isFragmentAlive(fragment)) {
                return;
            }
            // Operator precedence groups this as (url non-empty and a guide URL) ?
            // !showUserGuide(...) : true. The manager is therefore reset for an empty or non-guide
            // URL and for a guide that fails to show. A guide URL that shows successfully leaves
            // the manager running.
            if (!TextUtils.isEmpty(url)
                    && TaskCenterHelper.isGuideUrl(url) ? !fragment.showUserGuide(url, stepNum) : true) {
                StarUserGuideManager.getInstance().reset();
            }
        }

        @Override
        public void onGuideDismiss() {
            TaskCenterWebFragment fragment = null;
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }
            if (!ClickUtils.isFragmentAlive(fragment)) {
                return;
            }

            StarUserGuideManager.getInstance().reset();
        }
    }

    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When hasFragment reports interception, the back key is passed to the page's
            // jsx_backHandle with type 1 and consumed. Otherwise the method returns false so the
            // caller handles it.
            if (webController != null && webController.hasFragment()) {
                JSONObject params = new JSONObject();
                params.put("type", 1);
                callJsMethod("jsx_backHandle", params);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getLoginSource() {
        return 4;
    }
}
