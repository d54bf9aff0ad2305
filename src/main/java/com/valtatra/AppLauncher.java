package com.valtatra;

import android.content.Intent;

import com.dalrevex.account.UnionLoginApi;
import com.galdetix.anticheatsdk.AntiCheatClient;
import com.galdetix.anticheatsdk.EventReporter;
import com.galdetix.minivideoplayer.MiniVideoSDK;
import com.pelvivia.WlbStatistic;
import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.StartupUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.news.StarNewsHelper;
import com.valtatra.paramencrypt.SecJob;
import com.valtatra.helper.PermissionHelper;
import com.valtatra.search.searchengine.SearchEngineLoader;
import com.valtatra.starunion.taskcenter.TaskCenterManager;
import com.valtatra.switchlist.SwitchListApi;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.update.UpgradeHelper;
import com.valtatra.usercenter.account.AccountLogoutHelper;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.DataUtil;

import org.json.JSONObject;

/**
 * Startup sequence. The search engine is initialised first. An auto-login is attempted only while
 * the account is logged out.
 */
public class AppLauncher {

    public static void launch() {
        // Account client (toasts, timeout, this app's project id for union login) and upgrades.
        DataUtil.init(AppContext.getContext(), false);
        UserCenterConfig.MID = ResourceUtils.getString(R.string.usercenter_mid);
        UpgradeHelper.init();

        //初始化下搜索引擎
        SearchEngineLoader.loadSearchConfig();
        // The task list follows the account from here on: every login and logout fetches it.
        TaskCenterManager.getInstance();

        // The sibling-app whitelist (account dialog, provider, authorisation page); the auto-login
        // looks for sibling accounts in it, so it runs once the fetch has ended.
        UnionLoginApi.loadUnionLoginConfig(AppContext.getContext(), UserCenterConfig.MID, new Runnable() {
            @Override
            public void run() {
                if (!AccountManager.getInstance().isLogin()) {
                    // The event is recorded before the auto-login call, so it counts attempts, not
                    // successes.
                    StatisticsUtils.onEvent("自动登录调起次数", "正常启动app-star");
                    AccountLogoutHelper.autoLogin(false, null);
                }
            }
        });
        StartupUtils.init(AppContext.getContext());
        Intent monitorService = new Intent(AppContext.getContext(), MonitorService.class);
        ClickUtils.startService(AppContext.getContext(), monitorService);
        SwitchListApi.fetchSwitchList();
        // Loading the encryption library (SecJob's static block) fetches the reward switches.
        SecJob.load();

        // SDKs: statistics (migrates old data once), permissions, anti-cheat, mini video player
        WlbStatistic.init(AppContext.getContext());
        PermissionHelper.requestInitialPermissions();
        AntiCheatClient.init(false, AppContext.getContext(), new EventReporter() {
            @Override
            public void onReport(JSONObject report) {
                WlbStatistic.getAppClient(AppContext.getContext()).onSelfDefinedEvent(report);
            }
        });
        AntiCheatClient.initSMSDK(AppContext.getContext());
        MiniVideoSDK.getInstance().init(AppContext.getContext(), false);

        // News plug-in: loads the bundled plug-in on the shell's thread and styles the news page.
        StarNewsHelper.init(AppContext.getContext());

    }
}
