/*
 * Bridges the app and the StarNewsShell news SDK through static methods. init must run first. It
 * reads a host id from resources, initializes the SDK with channel and key strings, and registers
 * the business config when the SDK reports its init result. It then pushes the current login
 * state, the UI listeners, the page styling and the font size. The other methods forward account,
 * font-size and sign-in events to the SDK and build the news container fragment. Font size passes
 * both ways as an index from 0 to 5, with WebViewSettings holding the app-side value.
 */
package com.valtatra.news;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.interactive.api.IShellReadProcessClickListener;
import com.common.interactive.api.IStarNewsChangeFontSizeByUserCallback;
import com.common.interactive.share.NewsShareMedia;
import com.valtatra.R;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.helper.IntentNavigator;
import com.valtatra.usercenter.account.ui.UserCenterActivity;
import com.valtatra.webview.WebViewSettings;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;
import com.teltetec.shell.StarNewsInitCallback;
import com.teltetec.shell.StarNewsShell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarNewsHelper {

    public static void init(Application application) {
        // Stays 0 if the resource string is not a valid integer, because the parse exception is
        // caught below.
        int newsHotId = 0;
        try {
            newsHotId = Integer.parseInt(ResourceUtils.getString(R.string.news2345_host_id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        StarNewsShell.init(application, newsHotId, PackageUtils2.getChannel(application)
                , ResourceUtils.getString(R.string.app_update_key), ResourceUtils.getString(R.string.news2345_channel)
                , ResourceUtils.getString(R.string.news2345_channel),
                new StarNewsInitCallback() {

                    @Override
                    public void onInitResult(boolean result) {
                        LogUtils2.i("log2345", "StarNewsShell init result: " + result);
                        // registerBusinessConfig runs for both a true and a false result; the
                        // result is only logged.
                        registerBusinessConfig();
                    }
                });
        // Uses the same media id resource that getNewsFragment passes when building the fragment.
        StarNewsShell.setDefaultMediaId(ResourceUtils.getString(R.string.news2345_media_id));

        // 同步账号登录状态到SDK
        if (AccountManager.getInstance().isLogin()) {
            // Only a logged-in state is pushed; when logged out nothing is sent, and logout is not
            // called here.
            StarNewsHelper.login(AccountManager.getInstance().getUid(), AccountManager.getInstance().getToken());
        }
        setupListeners();
        // Page settings are applied after the listeners, and configureNewsPage ends by syncing the
        // font size.
        configureNewsPage(application);
    }

    private static void configureNewsPage(Application application) {
        // The chained setters take colors as hex strings and sizes as plain numbers, and build()
        // applies them.
        StarNewsShell.getNewsPageSetings(application).setChannelTabHeight(38)
                .setIsAddNewsListStatusHeight(false)
                .setmIsShowMobileDataUsageWarnDialog(true)
                .setmIsShowTabLinePagerIndicator(true)
                .setChannelSelectColor("#F64939")
                .setChannelSelectTextSize(17)
                .setChannelUnSelectColor("#555555")
                .setChannelUnSelectTextSize(17)
                .setmTabLinePagerIndicatorColor("#F64939")
                .setChannelManagerEditorBtnColor("#F64939")
                .setChannelManagerCompleteBtnColor("#F64939")
                .setChannelManagerCurrItemColor("#F64939")
                .setDetailBackBtnColor("#222222")
                .setDetailTitleTextColor("#222222")
                .setmDetailTitleTextSize(18)
                .setWebProgressStartColor("#FF9F19")
                .setWebProgressEndColor("#FF9F19")
                .setNewsListTitleBold(true)
                .setChannelTitleBold(true)
                .build();
        // Seeds the SDK with the browser's current font size index so both start from the same
        // setting.
        syncFontSize(WebViewSettings.getFontSize());
    }

    private static void setupListeners() {
        //资讯页SDK设置阅读进度球
        StarNewsShell.setReadProcessClickListener(new IShellReadProcessClickListener() {
            @Override
            public void onClick(Context context) {
                    // A null context is ignored. A logged-in user goes to the task center;
                    // otherwise UserCenterActivity opens with NEXT_ACTION set to 4.
                    if (context != null) {
                        if (AccountManager.getInstance().isLogin()) {
                            IntentNavigator.openTaskCenter();
                        } else {
                            Intent intent = new Intent(context, UserCenterActivity.class);
                            intent.putExtra("NEXT_ACTION", 4);
                            context.startActivity(intent);
                        }
                    }
            }
        });

        //修改字号
        StarNewsShell.setChangeFontSizeByUserListener(new IStarNewsChangeFontSizeByUserCallback() {

			@Override
            public void onChangeFontSize(int fontSize) {
                // Starting at 0 means any value outside 0 to 5 becomes 0; for example, 3 stays 3
                // and 7 becomes 0.
                int index  = 0;
                if (fontSize == 0) {
                    index = 0;
                } else if (fontSize == 1) {
                    index = 1;
                } else if (fontSize == 2) {
                    index = 2;
                } else if (fontSize == 3) {
                    index = 3;
                } else if (fontSize == 4) {
                    index = 4;
                } else if (fontSize == 5) {
                    index = 5;
                }
                // Writes the SDK's choice back to WebViewSettings, so the browser and the news
                // pages share one setting.
                WebViewSettings.setFontSize(index);
            }
        });

        // Only copy-link and the system share sheet are offered in the news pages.
        List<NewsShareMedia> supportShareTypes = new ArrayList<>();
        supportShareTypes.add(NewsShareMedia.COPY_LINK);
        supportShareTypes.add(NewsShareMedia.SYS_SHARE);
        StarNewsShell.setSupportShareTypes(supportShareTypes);
    }

    public static void login(String uid, String token) {
        StarNewsShell.login(uid, token);
    }

    public static void logout() {
        StarNewsShell.logout();
    }

    public static void setAccountState(int accountState) {
        StarNewsShell.setAccountState(accountState);
    }

    public static void syncFontSize(int size) {
        // Same mapping as the SDK callback: values from 0 to 5 pass through, and anything else,
        // such as -1, is sent as 0.
        int fontSize = 0;
        if (size == 0) {
            fontSize = 0;
        } else if (size == 1) {
            fontSize = 1;
        } else if (size == 2) {
            fontSize = 2;
        } else if (size == 3) {
            fontSize = 3;
        } else if (size == 4) {
            fontSize = 4;
        } else if (size == 5) {
            fontSize = 5;
        }

        StarNewsShell.syncFontSizeToSdk(fontSize);
    }

    /**
     * Lets the SDK learn about a sign-in completed in the browser.
     */
    public static void onBrowserSignSuccess() {
        StarNewsShell.signSuccessByBrowser();
    }

    /**
     * 客户端通用配置,在初始化成功后注册
     */
    private static void registerBusinessConfig() {
        // All three flags are sent as the string "2" in one doBusiness call to the common config
        // URI.
        HashMap<String, String> configs = new HashMap<>();
        configs.put("hotnewsIconShowSwitch", "2");
        configs.put("suportNightStyle", "2");
        configs.put("noPicStyle", "2");
        StarNewsShell.doBusiness("starnews://starnews/common/config", configs);
    }

    public static ContainerFragment getNewsFragment() {
        // Combines the media id with two ad id strings from resources; the trailing 1 is passed to
        // the SDK as given.
        ContainerFragment containerFragment = StarNewsShell.getNewsFragment(ResourceUtils.getString(R.string.news2345_media_id),
                ResourceUtils.getString(R.string.mobile_sdk_main_ad_id),
                ResourceUtils.getString(R.string.mobile_sdk_sub_ad_id), 1);
        return containerFragment;
    }
}
