/*
 * Base class for webview screens, giving native actions a page can trigger along with empty
 * lifecycle hooks that subclasses override. The actions open new webviews, switch home tabs, open
 * search, login or feedback, launch installed apps and start download tasks. Each Intent built
 * here adds FLAG_ACTIVITY_NEW_TASK, which starting an activity outside an Activity context
 * requires. The home-tab methods share one pattern: they open HomePageActivity with action
 * "action_js_common_jump" and a "jumpNativeTag" extra naming the tab.
 */
package com.valtatra.jsbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.h5page.BridgeWebViewActivity;
import com.valtatra.helper.IntentNavigator;
import com.valtatra.helper.UrlUtils;
import com.valtatra.home.ui.HomePageActivity;
import com.valtatra.search.SearchPageActivity;
import com.valtatra.starunion.download.activities.StarDownloadActivity;
import com.valtatra.starunion.utils.StarUnionUtils;
import com.valtatra.webview.WebViewConfig;

/**
 * 所有webview UI需要实现的接口
 */

public abstract class NativeBridgeActions {
    /**
     * Starts false and changes only through setEnabled; nothing in this class reads it.
     */
    protected boolean enabled = false;

    /**
     * 打开webview，并指定是否显示标题栏
     */
    public void openWebViewWithTitleBar(String url, int hasTitl) {
        Intent intent = new Intent(AppContext.getContext(), BridgeWebViewActivity.class);
        intent.putExtra("open_h5_url", url);
        intent.putExtra("key_has_titlebar", hasTitl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * 打开全屏webview
     */
    public void openWebViewFullscreen(String url, int fullscreen, int backstyle) {
        Intent intent = new Intent(AppContext.getContext(), BridgeWebViewActivity.class);
        intent.putExtra("open_h5_url", url);
        intent.putExtra("key_fullscreen", fullscreen);
        intent.putExtra("key_backstyle", backstyle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void openHomePage() {
        Intent intent = new Intent(AppContext.getContext(), HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tag names which home tab to show; the four home-tab methods differ only in this
        // value.
        intent.putExtra("jumpNativeTag", "browser_homepage");
        intent.setAction("action_js_common_jump");
        AppContext.getContext().startActivity(intent);
    }

    public void openNewsList() {
        Intent intent = new Intent(AppContext.getContext(), HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jumpNativeTag", "browser_newsList");
        intent.setAction("action_js_common_jump");
        AppContext.getContext().startActivity(intent);
    }

    public void openSearch() {
        SearchPageActivity.startSearchActivity(AppContext.getContext());
    }

    public void openShortVideo() {
        Intent intent = new Intent(AppContext.getContext(), HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jumpNativeTag", "browser_sdkShortVideo");
        intent.setAction("action_js_common_jump");
        AppContext.getContext().startActivity(intent);
    }

    public void openMine() {
        Intent intent = new Intent(AppContext.getContext(), HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jumpNativeTag", "browser_mine");
        intent.setAction("action_js_common_jump");
        AppContext.getContext().startActivity(intent);
    }

    public void openTaskCenter() {
        Intent intent = new Intent(AppContext.getContext(), HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jumpNativeTag", "browser_taskCenter");
        intent.setAction("action_js_common_jump");
        AppContext.getContext().startActivity(intent);
    }

    /**
     * Opens the URL in the default webview mode from WebViewConfig, not in BridgeWebViewActivity
     * directly.
     */
    public void openUrl(String url) {
        IntentNavigator.openWebPage(url, WebViewConfig.defaultMode);
    }

    public void goToLogin() {
        IntentNavigator.openUserCenter();
    }

    public void exitLogin() {
        IntentNavigator.openFeedback();
    }

    /**
     * An empty app name does nothing; notify is passed on unchanged.
     */
    public void startStarApp(String app, String notify) {
        if (TextUtils.isEmpty(app)) {
            return;
        }
        StarUnionUtils.startApp(AppContext.getContext(), app, notify);
    }

    /**
     * Launches an installed package; a missing one only shows a toast.
     */
    public void launchInstalledApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        boolean isInstalled = PackageUtils2.isAppInstalled(AppContext.getContext(), packageName);
        if (!isInstalled) {
            CustomToast.showShortResource(AppContext.getContext(), R.string.app_not_install);
        } else {
            // Null when the package has no launcher entry; then nothing starts and no toast is
            // shown.
            Intent launch = AppContext.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(launch);
            }
        }
    }

    /**
     * Checks the network first, then picks the flow by appInfo, with packageName holding a URL.
     * Any appInfo other than "h5_draw" or "h5_answer" does nothing, and does so silently.
     */
    public void startStarTask(String appInfo, String packageName, String taskId, String source) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            CustomToast.showShortText(AppContext.getContext(), ResourceUtils.getString(R.string.star_union_login_fail_no_net));
            return;
        }
        if (TextUtils.equals(appInfo, "h5_draw")) {
            // The draw flow needs a valid URL and a non-empty taskId; failing either shows the
            // error toast.
            if (UrlUtils.isValidUrl(packageName) && !TextUtils.isEmpty(taskId)) {
                // For source "home" this logs the event "h5_draw_home".
                StatisticsUtils.onEvent(new String[]{"h5_draw_" + source});
                StarDownloadActivity.startStarAppActivity(AppContext.getContext(), packageName, taskId, "h5_draw", source);
                return;
            }
            CustomToast.showShortText(AppContext.getContext(), ResourceUtils.getString(R.string.star_task_center_start_h5_error_on_task_center));
        } else if (TextUtils.equals(appInfo, "h5_answer")) {
            if (UrlUtils.isValidUrl(packageName)) {
                // The answer flow needs only a valid URL; it passes "" as taskId and no source.
                StarDownloadActivity.startStarAppActivity(AppContext.getContext(), packageName, "", "h5_answer");
                return;
            } else {
                CustomToast.showShortText(AppContext.getContext(), ResourceUtils.getString(R.string.star_task_center_start_h5_error_on_task_center));
            }
        }
    }

    /**
     * The lifecycle and page hooks from here on are empty by default, so a subclass overrides only
     * the events it cares about.
     */
    public void onResume() {
    }

    public void onPageLoaded(String url) {
    }

    public void onActivityEvent(int code, String function, int type, int from) {

    }

    public void onLoadUrl(String url, boolean success) {

    }

    public void onVisibilityChanged(boolean visibility) {

    }

    public void onPause() {

    }

    public void onBackPressed() {

    }

    public void onTitleChanged(String title) {

    }

    /**
     * Default style value; subclasses override it, and this class never reads it.
     */
    public int getStyle() {
        return 1;
    }

    public void onRefresh() {
    }
}
