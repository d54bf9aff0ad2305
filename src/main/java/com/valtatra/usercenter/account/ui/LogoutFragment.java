/*
 * Shows the signed-in account screen: name and avatar, a task-center row driven by remote switch
 * data, an entry to OtherActivity, a bottom text line, and a title-bar menu that signs the user
 * out. Views are bound and the fragment registers with StarSwitchManager in onCreateView,
 * unregistering in onDestroyView; in between, update() redraws only the task-center row. Every
 * onResume runs refreshAll, which repaints, rereads the account, rebuilds the row, resets the
 * OtherActivity click and requests the bottom text. That text is shared through the preference key
 * user_center_bottom_text, shown from cache first and replaced or restored by
 * UserCenterTextCallback.
 */
package com.valtatra.usercenter.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lzy.okgo.model.Response;
import com.okhttp.manager.callback.BaseCallback;
import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.base.BaseFragment;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.ImageLoader;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.widget.CircleImageView;
import com.valtatra.common.widget.CustomDialog;
import com.valtatra.common.widget.TitleBarLayout;
import com.valtatra.event.IntValueEvent;
import com.valtatra.helper.IntentNavigator;
import com.valtatra.netparams.ApiClient;
import com.valtatra.news.StarNewsHelper;
import com.valtatra.starunion.adswitch.StarSwitchBean;
import com.valtatra.starunion.adswitch.StarSwitchManager;
import com.valtatra.starunion.adswitch.StarSwitchReader;
import com.valtatra.starunion.adswitch.SwitchUpdateListener;
import com.valtatra.starunion.userguide.UserGuideManager;
import com.valtatra.usercenter.account.AccountLogoutHelper;
import com.valtatra.usercenter.account.utils.NameFormatter;
import com.valtatra.usercenter.model.UserCenterPageTextBean;
import com.we.config.BusinessConfig;
import com.we.setting.LiveSetting;

import java.lang.ref.WeakReference;

public class LogoutFragment extends BaseFragment implements SwitchUpdateListener {

    @Bind(R.id.scroll_layout)
    ScrollView mScrollRoot;
    @Bind(R.id.layout_user_info)
    RelativeLayout mLayoutUserInfo;
    @Bind(R.id.img_portrait)
    CircleImageView mImgPortrait;
    @Bind(R.id.tv_username)
    TextView mTvUserName;
    @Bind(R.id.layout_sync_bookmark)
    RelativeLayout mLayoutSyncBookmark;
    @Bind(R.id.img_bookmark)
    ImageView mImgBookmark;
    @Bind(R.id.tv_sync_bookmark_info)
    TextView mTvBookmarkInfo;
    @Bind(R.id.tv_sync_bookmark_time)
    TextView mTvBookmarkTime;
    @Bind(R.id.rel_star_union)
    RelativeLayout mRelStarUnion;
    @Bind(R.id.view_divider2)
    View mTvDivider2;
    @Bind(R.id.iv_star_union)
    ImageView mIvStarUnion;
    @Bind(R.id.tv_star_union_left)
    TextView mTvStarUnionLeft;
    @Bind(R.id.tv_star_union_right)
    TextView mTvStarUnionRight;
    @Bind(R.id.iv_star_union_arrow)
    ImageView mIvStarUnionArrow;
    @Bind(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;
    @Bind(R.id.top_shadow)
    View mViewShadow;
    @Bind(R.id.rl_other)
    RelativeLayout mOtherSetting;
    @Bind(R.id.tv_user_center_page_text)
    TextView mUserCenterPageText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_logout, container, false);
        // Binding has to come before setupTitleBar, which reads mTitleBarLayout and
        // mUserCenterPageText; called earlier, both would still be null.
        ButterKnife.bind(this, rootView);
        StarSwitchManager.getInstance().addListener(this);
        setupTitleBar();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupStarUnionClick();

    }

    private void refreshAll() {
        // Always passes false, so the day palette is applied on every refresh.
        applyNightMode(false);
        loadUserInfo();
        updateStarUnion();
        setupOtherSetting();
        // The reply arrives later through UserCenterTextCallback; until then the cached text set
        // in setupTitleBar stays on screen.
        requestUserCenterText();
    }

    public static LogoutFragment newInstance() {
        return new LogoutFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StarSwitchManager.getInstance().removeListener(this);
    }

    @Override
    public void update() {
        updateStarUnion();
    }

    private void setupTitleBar() {
        mTitleBarLayout.setNightMode(false);
        mTitleBarLayout.setTitle(R.string.tv_accout_manager);
        mTitleBarLayout.setRightMenuTitle(R.string.exit_account);
        mTitleBarLayout.setSplitLineShow(false);
        mTitleBarLayout.setRightMenuShow(true);
        mTitleBarLayout.setRightMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs the host activity as its context, so a click after the fragment
                // is detached does nothing.
                if (getActivity() == null) {
                    return;
                }
                final CustomDialog dialog;
                dialog = new CustomDialog(LogoutFragment.this.getActivity());
                dialog.show();
                dialog.setMessage(
                        LogoutFragment.this.getResources().getString(R.string.exit_desp));
                dialog.setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //用户退出登录
                        AccountManager.getInstance().logout();
                        // Together with AccountManager.logout above, these are the same clearing
                        // calls that UserCenterActivity.showLogoutFragment makes, with the last
                        // two clears in swapped order; a change to the sign-out sequence belongs
                        // in both places.
                        StarNewsHelper.logout();
                        BusinessConfig.setPassId("");
                        LiveSetting.getInstance(AppContext.getContext()).logoutXQ();
                        UserGuideManager.getInstance().clear();
                        AccountLogoutHelper.clearLoginInfo();
                        // The IntValueEvent with value 2 is posted only after every clearing call
                        // has run.
                        BusProvider.getInstance()
                                .post(new IntValueEvent(2));
                        StatisticsUtils.onEvent("退出登录弹窗退出按钮");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Closes the host activity instead of switching to the login fragment, as
                        // UserCenterActivity does on its own sign-out path.
                        getActivity().finish();

                    }
                });
                dialog.setCancelText(ResourceUtils.getString(R.string.cancel));
                dialog.setConfirmText(ResourceUtils.getString(R.string.exit));
            }
        });

        // Falls back to the user_center_text string resource when nothing has been cached yet, for
        // example on first launch.
        String text = PreferenceUtils
                .getString("user_center_bottom_text",
                        ResourceUtils.getString(R.string.user_center_text));
        mUserCenterPageText.setText(text);
    }

    /**
     * Each paired choice takes the first color or drawable when nightMode is true and the second
     * when false; the scroll root, user-info background and portrait border get the same color in
     * both modes.
     */
    private void applyNightMode(boolean nightMode) {
        mTitleBarLayout.setNightMode(nightMode);
        mViewShadow.setSelected(nightMode);
        mScrollRoot.setBackgroundColor(ResourceUtils.getColor(R.color.B030));
        mLayoutUserInfo.setBackgroundColor(ResourceUtils.getColor(R.color.B010));
        mImgPortrait.setBorderColor(ResourceUtils.getColor(R.color.B010));
        mTvUserName
                .setTextColor(ResourceUtils.getColor(nightMode ? R.color.C011 : R.color.C010));
        mLayoutSyncBookmark
                .setBackgroundColor(ResourceUtils.getColor(nightMode ? R.color.B011 : R.color.B010));
        mTvBookmarkInfo
                .setTextColor(ResourceUtils.getColor(nightMode ? R.color.C011 : R.color.C010));
        mTvBookmarkTime
                .setTextColor(ResourceUtils.getColor(nightMode ? R.color.C031 : R.color.C030));
        mRelStarUnion
                .setBackgroundResource(
                        nightMode ? R.drawable.item_bg_night_selector : R.drawable.item_bg_normal_selector);

        mTvDivider2.setBackgroundColor(ResourceUtils.getColor(nightMode ? R.color.B041 : R.color.B040));
        mTvStarUnionLeft.setTextColor(ResourceUtils.getColor(nightMode ? R.color.C011 : R.color.C010));
        mIvStarUnionArrow.setImageResource(nightMode ? R.drawable.list_arrow_go_night : R.drawable.list_arrow_go);

    }

    /**
     * Shows the nickname, or the account's user name when the nickname is empty, both passed
     * through NameFormatter, then loads the avatar derived from the pass id.
     */
    private void loadUserInfo() {
        String nickName = AccountManager.getInstance().getNickName();
        if (TextUtils.isEmpty(nickName)) {
            mTvUserName.setText(NameFormatter.format(AccountManager.getInstance().getUserName()));
        } else {
            mTvUserName.setText(NameFormatter.format(nickName));
        }
        String passId = AccountManager.getInstance().getPassId();

        // Skips an empty pass id and the literal text null, leaving the portrait as it was; any
        // other value must be a decimal integer, since Integer.parseInt throws on anything else.
        if (!TextUtils.isEmpty(passId) && !TextUtils.equals(passId, "null")) {
            // Integer division truncates before ceil sees the value, so pass id 7500 gives 7500 /
            // 3000 = 2 and loc 3, while 2999 gives 0 and loc 1; loc becomes a folder in the avatar
            // path and the pass id the file name.
            int num = (int) Math.ceil((Integer.parseInt(passId) / 3000));
            int loc = num + 1;
            String headIcon = "http://passport.example/member/avatar/" + loc + "/" + passId
                    + "_big.jpg";
            ImageLoader.with(getActivity())
                    .load(headIcon, mImgPortrait, R.drawable.user_default_head);

        }
    }


    /**
     * A null personal-center switch hides the row; otherwise the row is made visible and its icon,
     * title and subtitle are filled, with local defaults for an empty icon url or title.
     */
    private void updateStarUnion() {
        StarSwitchBean.DataBean.PersonalCenterSwitchBean personalCenterSwitch = StarSwitchReader
                .getPersonalCenterSwitch();
        if (personalCenterSwitch != null) {
            if (mRelStarUnion.getVisibility() != View.VISIBLE) {
                mRelStarUnion.setVisibility(View.VISIBLE);
            }
            String iconUrl = personalCenterSwitch.imgUrl;
            if (TextUtils.isEmpty(iconUrl)) {
                mIvStarUnion.setImageResource(R.drawable.usercenter_bonus);
            } else {
                ImageLoader.with(AppContext.getContext())
                        .load(iconUrl, mIvStarUnion, R.drawable.usercenter_bonus);
            }
            String title = personalCenterSwitch.title;
            if (TextUtils.isEmpty(title)) {
                mTvStarUnionLeft.setText(R.string.star_text_do_task);
            } else {
                mTvStarUnionLeft.setText(title);
            }
            // The subtitle has no default and is set as received, so an empty or null value clears
            // the right-hand text.
            mTvStarUnionRight.setText(personalCenterSwitch.subTitle);
        } else {
            if (mRelStarUnion.getVisibility() != View.GONE) {
                mRelStarUnion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from refreshAll, so a new listener replaces the old one on every resume.
     */
    private void setupOtherSetting() {
        mOtherSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Opens OtherActivity only while both fragment and activity are alive and the
                // click is outside isFastClick's 200 ms window, then records the event.
                if (ClickUtils.isFragmentAlive(LogoutFragment.this) && ClickUtils
                        .isActivityAlive(activity) && !ClickUtils
                        .isFastClick(200L)) {
                    activity.startActivity(new Intent(activity, OtherActivity.class));
                    StatisticsUtils.onEvent("account_other");
                }
            }
        });

    }

    /**
     * Static and holding the fragment only weakly, so a request still in flight does not keep a
     * closed fragment in memory; the fragment may already be gone when the reply comes.
     */
    private static class UserCenterTextCallback extends BaseCallback<UserCenterPageTextBean> {

        WeakReference<LogoutFragment> fragmentRef;

        public UserCenterTextCallback(LogoutFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(Response<UserCenterPageTextBean> response) {
            super.onSuccess(response);
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            LogoutFragment fragment = fragmentRef.get();
            try {
                UserCenterPageTextBean body = response.body();
                // Any of these falls back to the cached text: no body, stat other than 1, no data,
                // no text array, an empty array, or a single empty element. For example [""] falls
                // back, while ["a", "b"] continues below and becomes a and b on two lines.
                if (body == null
                        || body.stat != 1
                        || body.data == null
                        || body.data.userCenterText == null
                        || body.data.userCenterText.length == 0
                        || (body.data.userCenterText.length == 1
                        && TextUtils.isEmpty(body.data.userCenterText[0]))) {
                    updateBottomText(fragment);
                    return;
                }
                // A reply for a fragment that is no longer alive is dropped and not cached.
                if (ClickUtils.isFragmentAlive(fragment)) {
                    StringBuilder builder = new StringBuilder();
                    // Joins the entries with newlines and no leading separator; an empty entry in
                    // a longer array still adds its line break, giving a blank line.
                    for (int i = 0; i < body.data.userCenterText.length; i++) {
                        if (i != 0) {
                            builder.append("\n");
                        }
                        builder.append(body.data.userCenterText[i]);
                    }
                    if (fragment.mUserCenterPageText != null) {
                        fragment.mUserCenterPageText.setText(builder);
                    }
                    PreferenceUtils
                            .putString("user_center_bottom_text",
                                    builder.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while reading or applying the reply ends in the cached text, the
                // same as an unusable body.
                updateBottomText(fragment);
            }

        }
    }

    /**
     * Static so the callback can use it with only a fragment reference; reads the cache with the
     * same key and default as setupTitleBar and does nothing for a dead fragment.
     */
    private static void updateBottomText(LogoutFragment fragment) {
        if (ClickUtils.isFragmentAlive(fragment)) {
            String text = PreferenceUtils
                    .getString("user_center_bottom_text",
                            ResourceUtils.getString(R.string.user_center_text));
            if (fragment.mUserCenterPageText != null) {
                fragment.mUserCenterPageText.setText(text);
            }
        }
    }

    private void requestUserCenterText() {
        // A new callback is made per call, so each resume starts its own request, and whichever
        // reply arrives last sets and caches the text.
        ApiClient.fetchCentralPageText(new UserCenterTextCallback(this));
    }


    /**
     * Attached once from onViewCreated; a click opens the task center only while the fragment is
     * added, the activity exists and is not finishing, and the click is outside the 200 ms
     * fast-click window, then records two events.
     */
    private void setupStarUnionClick() {
        mRelStarUnion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (isAdded() && activity != null && !activity.isFinishing() && !ClickUtils
                        .isFastClick(200L)) {
                    IntentNavigator.openTaskCenter();
                    StatisticsUtils.onEvent("个人中心点击任务中心入口");
                    StatisticsUtils.onEvent(
                            "taskpage_exposure_zhgl");
                }
            }
        });
    }
}
