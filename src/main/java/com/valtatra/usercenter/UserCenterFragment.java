/*
 * Runs the user-center screen. It switches between a login panel and a user-info panel based on
 * account state, and shows a task-tip image gated by the star switch. It shows a banner driven by
 * the cloud request, or a default banner when offline, plus a download hint driven by bus events
 * and click entries to other pages. onCreate registers with the event bus and StarSwitchManager,
 * and onDestroy unregisters. onCreateView binds views first and then calls refreshUserCenter,
 * which starts the cloud request whose CloudInfoCallback later calls showBanner or hideBanner.
 */
package com.valtatra.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvalor.sdk.FeedbackAPI;
import com.valtatra.R;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.account.model.AccountModel;
import com.valtatra.common.base.BaseFragment;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.ScreenUtils;
import com.valtatra.common.utils.ImageLoader;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.download.DownLoadUIEvent;
import com.valtatra.download.ui.DownLoadPagerActivity;
import com.valtatra.event.IntValueEvent;
import com.valtatra.helper.IntentNavigator;
import com.valtatra.settings.AboutActivity;
import com.valtatra.settings.SettingsActivity;
import com.valtatra.starunion.adswitch.StarSwitchBean;
import com.valtatra.starunion.adswitch.StarSwitchManager;
import com.valtatra.starunion.adswitch.StarSwitchReader;
import com.valtatra.starunion.adswitch.SwitchUpdateListener;
import com.valtatra.usercenter.account.LoginHelper;
import com.valtatra.usercenter.account.ui.UserCenterActivity;
import com.valtatra.usercenter.model.BaseCloudBean;
import com.valtatra.webview.WebViewConfig;
import com.valtatra.webview.WebViewSettings;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.pelvivia.WlbInfoUtils;

/**
 * 个人中心界面
 */
public class UserCenterFragment extends BaseFragment implements SwitchUpdateListener {

    /**
     * These fields are set by the view binder in onCreateView and are null before that.
     * Registration lasts from onCreate to onDestroy, which is wider than the views' lifetime, so
     * event handlers check them for null.
     */
    @Bind(R.id.download_manager_bar)
    RelativeLayout mDownloadManagerView;
    @Bind(R.id.download_indicator)
    ImageView mDownloadHint;
    @Bind(R.id.base_settings_bar)
    RelativeLayout mSettingsView;
    @Bind(R.id.layout_account)
    RelativeLayout mLayoutAccount;
    @Bind(R.id.layout_login)
    ViewGroup mLoginView;
    @Bind(R.id.layout_user_info)
    ViewGroup mUserInfoView;
    @Bind(R.id.tv_user_phone_num)
    TextView mPhoneNum;
    @Bind(R.id.img_user_head)
    ImageView mUserHead;
    @Bind(R.id.tv_do_task_get_monkey)           //任务中心入口
            ImageView mDoTaskTips;
    @Bind(R.id.img_banner)
    ImageView mBannerView;
    @Bind(R.id.divider_2)
    View mDiveiderView;
    /**
     * Created in onCreate; openLoginPage takes another route if it is still null.
     */
    private LoginHelper loginManager;

    /**
     * The arguments bundle is empty; it is set only so the fragment has one.
     */
    public static UserCenterFragment newInstance() {
        Bundle args = new Bundle();
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is false when the fragment becomes visible again, so the exposure is counted on
        // each reveal.
        reportBannerExposure(!hidden);
    }

    /**
     * Only the visible direction does anything. A banner that is GONE, for example after
     * hideBanner or before any reply, is not counted.
     */
    private void reportBannerExposure(boolean visible) {
        if (visible) {
            if (mBannerView != null && mBannerView.getVisibility() == View.VISIBLE) {
                StatisticsUtils.onEvent("我的banner位展现");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy; without that, the bus and the switch manager
        // would keep calling a destroyed fragment.
        BusProvider.getInstance().register(this);
        StarSwitchManager.getInstance().addListener(this);
        loginManager = new LoginHelper();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, because refreshUserCenter and the methods it calls use
        // mUserInfoView, mLoginView and mBannerView without null checks.
        refreshUserCenter();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        StarSwitchManager.getInstance().removeListener(this);
    }


    /**
     * Each onCreateView runs this once and sends a new cloud request each time.
     */
    private void refreshUserCenter() {
        if (AccountManager.getInstance().isLogin()) {
            //显示用户视图
            mUserInfoView.setVisibility(View.VISIBLE);
            mLoginView.setVisibility(View.GONE);
            refreshUserInfo();
        } else {
            //显示登录视图
            mLoginView.setVisibility(View.VISIBLE);
            mUserInfoView.setVisibility(View.GONE);
        }

        //banner广告处理，无网络时显示默认banner
        if (NetworkUtils2.isNetworkAvailable()) {
            // The reply arrives later through CloudInfoCallback, and the banner keeps its layout
            // visibility until then.
            CloudInfoClient.requestCloudInfo(new CloudInfoClient.CloudInfoCallback(this));
        } else {
            // Offline, no request is sent and the bundled default image is shown.
            showDefaultBanner();
        }
    }

    //显示默认banner
    private void showDefaultBanner() {
        mBannerView.setVisibility(View.VISIBLE);
        mDiveiderView.setVisibility(View.VISIBLE);
        mBannerView.setImageResource(R.drawable.my_banner_default);
    }


    @OnClick(R.id.download_manager_bar)
    public void enterDownloadManagerPage() {
        // Any click that ClickUtils reports as a fast repeat, using a 200 ms argument, is ignored;
        // the other entry points use the same guard.
        if (ClickUtils.isFastClick(200L)) {
            return;
        }
        StatisticsUtils.onEvent("我的下载管理");
        Intent intent = new Intent(getContext(), DownLoadPagerActivity.class);
        intent.putExtra("nf_download_status", 1);
        startActivity(intent);
    }

    @OnClick(R.id.base_settings_bar)
    public void enterSettingsPage() {
        if (ClickUtils.isFastClick(200L)) {
            return;
        }
        StatisticsUtils.onEvent("我的基本设置");
        Intent intent = new Intent();
        intent.setClass(getContext(), SettingsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.about_bar)
    public void enterAboutPage() {
        if (ClickUtils.isFastClick(200L)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(getContext(), AboutActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.star_task_center_go_login)
    public void enterUserLoginPage() {
        if (ClickUtils.isFastClick(200L)) {
            return;
        }
        openLoginPage();
    }

    @OnClick(R.id.feedback_bar)
    public void enterFeedbackPage() {
        if (ClickUtils.isFastClick(200L)) {
            return;
        }
        FragmentActivity activity = getActivity();
        // Feedback needs a live activity; a detached fragment returns here.
        if (activity == null) return;

        String appId = ResourceUtils.getString(R.string.feedback_app_id);
        String appKey = ResourceUtils.getString(R.string.feedback_app_key);

        String qqAppId = ResourceUtils.getString(R.string.official_qq_group_number);
        String qqAppKey = ResourceUtils.getString(R.string.official_qq_secret_key);
        // The extra string takes the form "imei:<value>,memory:<value>" and is passed to
        // startFeedback.
        String extra = "imei:" + WlbInfoUtils.getIMEI(activity, "") + ",memory:" + ScreenUtils.getTotalMemory();

        // The SDK is initialised and themed on every click, before startFeedback, so the theme
        // follows the current night-mode setting.
        FeedbackAPI.init(appId, appKey);
        FeedbackAPI.setQQGroup(qqAppId, qqAppKey);
        if (WebViewSettings.getInstance().isNightMode()) {
            FeedbackAPI.setTheme(R.style.FeedbackNightBaseTheme, false);
        } else {
            FeedbackAPI.setTheme(R.style.FeedbackLightBaseTheme, true);
        }

        FeedbackAPI.startFeedback(activity, null, extra);
    }

    @Subscribe
    public void onLoginStateChange(IntValueEvent loginEvent) {
        if (loginEvent == null) {
            return;
        }
        // A value of 1 shows the user-info panel; 0 or any other value shows the login panel.
        if (loginEvent.value == 1) {
            //登陆成功
            updateLoginState(true);
        } else {
            updateLoginState(false);
        }
    }

    @Subscribe
    public void onItemDownloadCompleted(DownLoadUIEvent event) {
        if (event == null)
            return;
        // A message of 3 hides the download hint; any other message shows it.
        if (event.getMessage() == 3) {
            hideDownloadHint();
        } else {
            showDownloadHint();
        }
    }

    private void showDownloadHint() {
        if (mDownloadHint != null) {
            mDownloadHint.setVisibility(View.VISIBLE);
        }
    }

    private void hideDownloadHint() {
        if (mDownloadHint != null) {
            mDownloadHint.setVisibility(View.GONE);
        }
    }

    private void updateLoginState(boolean isLogin) {
        // Bus events can arrive before binding or after unbind, when these views are null.
        if (mLoginView == null || mUserInfoView == null) {
            return;
        }
        if (isLogin) {
            mLoginView.setVisibility(View.GONE);
            mUserInfoView.setVisibility(View.VISIBLE);
            refreshUserInfo();
        } else {
            mLoginView.setVisibility(View.VISIBLE);
            mUserInfoView.setVisibility(View.GONE);
        }
    }

    private void refreshUserInfo() {
        String userPhone = AccountManager.getInstance().getPhoneNum();
        String phoneMasked = "";

        // An empty phone number returns here, so the avatar and the task tip are not refreshed
        // either.
        if (mPhoneNum == null || TextUtils.isEmpty(userPhone)) {
            return;
        }

        // For example, "12345678901" becomes "123****8901", since the first three digits and the
        // last four are kept. A string with no run of eleven digits is returned unchanged.
        phoneMasked = maskPhoneNumber(userPhone);
        //更新用户头像和手机号
        mPhoneNum.setText(phoneMasked);

        AccountModel account = AccountManager.getInstance().getAccountModel();
        if (account != null) {
            String userHeaderImage = account.userpic;
            ImageLoader.with(getContext()).load(userHeaderImage, mUserHead, R.drawable.pic_portrait);
        }

        //猴子任务
        if (StarSwitchReader.isMasterSwitchOn()) {
            //判断图片是否有效
            StarSwitchBean.DataBean.UserCenterTips tips = StarSwitchReader.getUserCenterTips();
            if (tips == null || TextUtils.isEmpty(tips.imgUrl)) {
                hideDoTaskTips();
                return;
            }
            // The tip is made visible before the image loads. A failed load hides it again through
            // onError.
            showDoTaskTips();
            ImageLoader.with(getContext()).load(tips.imgUrl, mDoTaskTips, new Callback() {
                @Override
                public void onSuccess() {
                    UserCenterFragment.this.showDoTaskTips();
                }

                @Override
                public void onError() {
                    UserCenterFragment.this.hideDoTaskTips();
                }
            });
        } else {
            hideDoTaskTips();
        }
    }

    private void showDoTaskTips() {
        if (mDoTaskTips != null) {
            mDoTaskTips.setVisibility(View.VISIBLE);
        }
    }

    private void hideDoTaskTips() {
        if (mDoTaskTips != null) {
            mDoTaskTips.setVisibility(View.GONE);
        }
    }

    /**
     * replaceAll acts on every eleven-digit run in the string. If it throws, the exception is
     * printed and an empty string is returned, which leaves the phone text blank.
     */
    private String maskPhoneNumber(String userPhone) {
        String phoneMasked = "";
        try {
            phoneMasked = userPhone.
                    replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneMasked;
    }

    @OnClick(R.id.user_info_view)
    public void enterAccoutManager() {
        if (ClickUtils.isFastClick(200L)) {
            return;
        }
        StatisticsUtils.onEvent("我的点击用户信息");
        Intent intent = new Intent();
        intent.setClass(getContext(), UserCenterActivity.class);
        intent.putExtra("NEXT_ACTION", 4);
        startActivity(intent);
    }

    @OnClick(R.id.tv_do_task_get_monkey)
    public void enterTaskCenterPage() {
        if (ClickUtils.isFastClick(200L)) {
            return;
        }
        StatisticsUtils.onEvent("我的点击任务素材");
        // The check comes after the click event is counted, so a click with no activity is still
        // recorded.
        if (getActivity() == null)
            return;
        IntentNavigator.openTaskCenter();
        StatisticsUtils.onEvent("taskpage_exposure_grzx");
    }

    /**
     * Called by CloudInfoCallback. Each call counts an exposure and replaces the click listener
     * with one bound to this banner.
     */
    public void showBanner(final BaseCloudBean.DataBean.UserCenterCloudBean banner) {
        if (banner == null) {
            hideBanner();
            return;
        }
        mBannerView.setVisibility(View.VISIBLE);
        mDiveiderView.setVisibility(View.VISIBLE);
        StatisticsUtils.onEvent("我的banner位展现");
        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner == null) {
                    return;
                }
                StatisticsUtils.onEvent("我的banner位点击");

                // Every click is counted first. openType 1 then does nothing, 2 opens the task
                // center, 3 opens targetUrl only if it is a valid URL, and any other value does
                // nothing.
                if (banner.openType == 1) {
                    return;
                } else if (banner.openType == 2) {
                    //打开猴子任务中心
                    IntentNavigator.openTaskCenter();
                } else if (banner.openType == 3) {
                    //打开超链接
                    if (URLUtil.isValidUrl(banner.targetUrl)) {
                        IntentNavigator.openWebPage(banner.targetUrl, WebViewConfig.FROM_USER_CENTER);
                    }
                }
            }
        });
        // The view is made visible before the image loads, so it shows its current content until
        // the load finishes.
        ImageLoader.with(getContext()).load(banner.imgUrl, mBannerView);
    }

    /**
     * Also the failure path for every rejected cloud reply; the divider is hidden together with
     * the banner.
     */
    public void hideBanner() {
        mBannerView.setVisibility(View.GONE);
        mDiveiderView.setVisibility(View.GONE);
    }

    /**
     * Called by StarSwitchManager. When logged in, refreshUserInfo runs again and picks up the new
     * tip switch; when logged out, nothing changes.
     */
    @Override
    public void update() {
        if (AccountManager.getInstance().isLogin()) {
            updateLoginState(true);
        }
    }

    /**
     * Without a LoginHelper, the default user-center page opens instead of the login flow.
     */
    private void openLoginPage() {
        if (loginManager == null) {
            IntentNavigator.openUserCenterDefault();
        } else {
            loginManager.login(getActivity(), 1);
        }
    }
}
