/*
 * Shows an ongoing notification with the top toolbar hot word and handles hot-word clicks inside
 * the app. refreshNotification posts HW_NOTIFY_TIMEOUT with the first type-1 word to a main-looper
 * handler. The handler builds the notification and reposts the same entity every 60 seconds until
 * cancelNotification or a failed permission check ends the cycle. Showing requires both the remote
 * switch and the saved user choice. Click paths record statistics, mark the word, open
 * HomePageWebViewActivity with a page or search URL, and save a history record outside private
 * mode.
 */
package com.valtatra.search.hotwords;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.ActivityHelper;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.NotificationBuilders;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.utils.ThemeUtils;
import com.valtatra.helper.UrlUtils;
import com.valtatra.history.SearchHistoryManager;
import com.valtatra.home.ui.HomePageWebViewActivity;
import com.valtatra.search.DataController;
import com.valtatra.search.hotwords.db.HotWordsEntity;
import com.valtatra.search.searchengine.SearchEngineManager;
import com.valtatra.search.suggest.model.SuggestItem3;
import com.valtatra.switchlist.SwitchListCache;
import com.valtatra.webview.WebViewConfig;
import com.valtatra.webview.WebViewSettings;

import java.util.HashMap;
import java.util.Map;

public class HotWordsNotifier {

    /**
     * The only message code the handler acts on; all other codes go to the default handling.
     */
    private static final int HW_NOTIFY_TIMEOUT = 1;
    /**
     * A fixed ID, so each notify replaces the same notification and cancel removes it.
     */
    private static final int HOTWORDS_NOTIFY_ID = 12;
    private static final String ACTION_HW_NOTIFICATION = "hot_word_notification";
    private static final String EXTRA_NOTIFICATION_HOT_WORDS_INFO = "notification_hot_words_info";
    private static final String EXTRA_HOTWORDS_ID = "hotwords_id";
    private static final String KEY_HOT_WORD_NOTIFY_STATE = "key_hot_word_notify_state";
    /**
     * jumpType values; any other value opens nothing in onHotWordClicked and leaves the
     * notification URL as "".
     */
    private static final int JUMP_TO_RESULT_PAGE = 1;
    private static final int JUMP_TO_WEB = 2;
    /**
     * Values of the from argument of reportHotWordClick; any other value records nothing.
     */
    private static final int HOTWORDSFROM_NEWSLIST = 2;
    private static final int HOTWORDSFROM_INPUT = 3;
    private static final int HOTWORDSFROM_BTNSEARCH = 4;

    public static boolean isShowing = false;

    /**
     * Bound to the main looper, so messages posted from any thread are handled there.
     */
    private static Handler notifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HW_NOTIFY_TIMEOUT) {
                // Permission is checked on every tick, so turning it off ends the cycle at the
                // next tick.
                if (isNotificationAllowed()) {
                    try {
                        showNotification(msg);
                    }
                    catch (Exception e) {
                        // An exception thrown before the reschedule at the end of showNotification
                        // ends the 60-second cycle until refreshNotification runs again.
                        e.printStackTrace();
                    }
                }
                else {
                    cancelNotification();
                }
            }
            else {
                super.handleMessage(msg);
            }
        }
    };

    private static void showNotification(Message msg) {
        Context context = AppContext.getContext();
        HotWordsEntity hotWordsInfo = (HotWordsEntity) msg.obj;
        if (hotWordsInfo != null && hotWordsInfo.isStatistics == 1) {
            // The title-tagged statistic is recorded only for words with isStatistics == 1.
            StatisticsUtils.onEvent("工具栏运营热词展现", hotWordsInfo.title);
        }
        // Intent
        Intent nfIntent = new Intent();
        bindNotificationIntent(context, nfIntent, hotWordsInfo);
        //View
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_search_bar);
        bindNotificationViews(context, contentView, hotWordsInfo);

        // A request code taken from uptimeMillis, together with FLAG_CANCEL_CURRENT, gives each
        // rebuild a fresh PendingIntent carrying the current extras.
        PendingIntent nfPendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), nfIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder nfBuilder = NotificationBuilders.createBuilder(context, "10001");
        nfBuilder.setSmallIcon(R.drawable.statusbar_search_icon)
                .setTicker(context.getString(R.string.app_name))
                .setAutoCancel(false)
                .setContent(contentView)
                .setContentIntent(nfPendingIntent);

        nfBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Ongoing and not auto-cancelled, so the notification stays until cancelNotification
        // removes it.
        nfBuilder.setOngoing(true);

        NotificationManagerCompat mNMCompat = NotificationManagerCompat.from(context);
        try {
            mNMCompat.notify(HOTWORDS_NOTIFY_ID, nfBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message nfMsg = notifyHandler.obtainMessage(HW_NOTIFY_TIMEOUT, hotWordsInfo);
        // The same entity is reposted, so the word shown stays the same until refreshNotification
        // queries again.
        notifyHandler.sendMessageDelayed(nfMsg, 60000L);
    }

    private static void bindNotificationViews(Context context, RemoteViews contentView, HotWordsEntity obj) {
        // 文本
        if (obj == null || TextUtils.isEmpty(obj.title)) {
            // A null entity or an empty title shows the default page title.
            contentView.setTextViewText(R.id.notification_urlbar_urltext,
                    ResourceUtils.getString(R.string.default_web_title));
        }
        else {
            contentView.setTextViewText(R.id.notification_urlbar_urltext, obj.title);
        }
        // 样式
        if (ThemeUtils.isDarkNotificationTheme() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Dark backgrounds are used only for a dark notification theme below Android N; N and
            // later always get the light set.
            contentView.setInt(R.id.hot_word_notify_stroke, "setBackgroundResource", R.drawable.bg_notification_stroke_dark);
            contentView.setInt(R.id.btn_notification_search, "setBackgroundResource", R.drawable.bg_notification_search_btn_dark);
            contentView.setInt(R.id.hot_word_notify_bg, "setBackgroundResource", R.color.transparent);
        }
        else {
            contentView.setInt(R.id.hot_word_notify_bg, "setBackgroundResource", R.color.B010);
            contentView.setInt(R.id.hot_word_notify_stroke, "setBackgroundResource", R.drawable.bg_notification_stroke);
            contentView.setInt(R.id.btn_notification_search, "setBackgroundResource", R.drawable.bg_notification_search_btn);
        }
        // icon
        if (SearchEngineManager.isBaiduEngine(context)) {
            // The search icon follows the current engine.
            contentView.setImageViewResource(R.id.notification_search_icon,
                    R.drawable.notification_searchicon_baidu_light);
        }
        else {
            contentView.setImageViewResource(R.id.notification_search_icon,
                    R.drawable.btn_home_search);
        }
    }

    private static void bindNotificationIntent(Context context, Intent nfIntent, HotWordsEntity hotWordsInfo) {
        // There are three outcomes: a titled entity opens the web view activity with a URL and the
        // entity; an untitled entity opens the launcher with its _id; null opens the launcher with
        // id -1.
        nfIntent.setAction(ACTION_HW_NOTIFICATION);

        if (hotWordsInfo != null) {
            if (!TextUtils.isEmpty(hotWordsInfo.title)) {
                // Marks the word as displayed each time the notification is built with it, which
                // includes every 60-second tick.
                HotWordsRepository.updateHotWord(hotWordsInfo);
                //根据配置的跳转类型，做相应的跳转
                String url = "";
                // JUMP_TO_WEB prefers the configured url and falls back to a search URL for the
                // title.
                if (hotWordsInfo.jumpType == JUMP_TO_WEB) {
                    //如果提供了url则跳转url
                    if (!TextUtils.isEmpty(hotWordsInfo.url)) {
                        url = hotWordsInfo.url;
                    }
                    else {//没有给url则跳转到搜索结果
                        url = UrlUtils.buildSearchUrl(AppContext.getContext(), hotWordsInfo.title,
                                true, SearchEngineManager.getCurrentEngine(context).url);
                    }

                }
                else if (hotWordsInfo.jumpType == JUMP_TO_RESULT_PAGE) {
                    url = UrlUtils.buildSearchUrl(AppContext.getContext(), hotWordsInfo.title,
                            true, SearchEngineManager.getCurrentEngine(context).url);
                }

                // The activity is named by a class-name string rather than by its class object.
                nfIntent.setComponent(
                        new ComponentName(context, "com.valtatra.home.ui.HomePageWebViewActivity"));
                nfIntent.putExtra(HomePageWebViewActivity.ARG_URL, url);
                nfIntent.putExtra(HomePageWebViewActivity.ARG_FROM_TYPE, WebViewConfig.FROM_TYPE_NOTIFICATION);
                nfIntent.putExtra(EXTRA_NOTIFICATION_HOT_WORDS_INFO, hotWordsInfo);
            } else {
                nfIntent.setComponent(
                        new ComponentName(context, "com.valtatra.LauncherActivity"));
                nfIntent.putExtra("url", "");
                nfIntent.putExtra("title", "");
                nfIntent.putExtra(EXTRA_HOTWORDS_ID, hotWordsInfo._id);
            }
        } else {
            nfIntent.setComponent(
                    new ComponentName(context, "com.valtatra.LauncherActivity"));
            nfIntent.putExtra("url", "");
            nfIntent.putExtra("title", "");
            nfIntent.putExtra(EXTRA_HOTWORDS_ID, -1);
        }
    }

    public static void refreshNotification() {
        // Stops everything when showing is not allowed or another listed app is installed.
        if (!isNotificationAllowed() || isOtherAppInstalled()) {
            cancelNotification();
            return;
        }
        if (notifyHandler.hasMessages(HW_NOTIFY_TIMEOUT)) {
            // Clearing the pending tick before posting keeps repeated calls from running two
            // 60-second cycles at once.
            notifyHandler.removeMessages(HW_NOTIFY_TIMEOUT);
        }
        //工具栏热词
        Message msg = notifyHandler.obtainMessage(HW_NOTIFY_TIMEOUT,
                HotWordsRepository.getFirstHotWord(1));
        // Type 1 is the toolbar list; a null result yields the default title and a launcher
        // intent.
        notifyHandler.sendMessage(msg);
    }

    private static boolean isNotificationAllowed() {
        // The remote switch and the saved choice must both be on; the saved choice defaults to
        // true.
        boolean allowed = SwitchListCache.isNotificationBarSwitchOn();
        if (!isNotificationEnabledSaved()) {
            allowed = false;
        }
        return allowed;
    }

    private static boolean isOtherAppInstalled() {
        //判断是否本地已经安装了  2345搜索、2345浏览器，如果安装了直接return掉
        Map<String, Integer> appinfo = new HashMap<>();
        // Each package name is paired with a number passed to ClickUtils.isInstalled; the loop
        // returns on the first match, so the HashMap's iteration order does not matter.
        appinfo.put("com.veltetor", 137);
        appinfo.put("com.valtatra", 3);
        for (String pkgStr : appinfo.keySet()) {
            // The app's own package is skipped so it never counts as another installed app.
            if(TextUtils.equals(pkgStr, PackageUtils2.getPackageName(AppContext.getContext()))){//如果是2345搜索
                continue;
            }
            if (ClickUtils.isInstalled(AppContext.getContext(), pkgStr, appinfo.get(pkgStr))) {
                return true;
            }
        }
        return false;
    }

    private static void cancelNotification() {
        NotificationManagerCompat mNMCompat = NotificationManagerCompat.from(AppContext.getContext());
        if (mNMCompat != null) {
            mNMCompat.cancel(HOTWORDS_NOTIFY_ID);
        }
        if (notifyHandler != null) {
            // Passing null removes every pending message, which ends the repost cycle.
            notifyHandler.removeCallbacksAndMessages(null);
        }
    }

    public static void setNotificationEnabled(Context context, boolean isEnabled) {
        if (context == null) {
            return;
        }
        // Saved before refreshing, so isNotificationAllowed already sees the new choice.
        PreferenceUtils.putBoolean(KEY_HOT_WORD_NOTIFY_STATE, isEnabled);
        if (isEnabled) {
            //开启热词
            HotWordsNotifier.refreshNotification();
        } else {
            //关闭热词
            HotWordsNotifier.cancelNotification();
        }
    }

    public static boolean isNotificationEnabledSaved() {
        return PreferenceUtils.getBoolean(KEY_HOT_WORD_NOTIFY_STATE, true);
    }

    public static void onNotificationClicked(Intent intent) {
        if (intent == null) {
            return;
        }
        HotWordsEntity info = (HotWordsEntity) intent.getSerializableExtra(EXTRA_NOTIFICATION_HOT_WORDS_INFO);
        if (info != null) {
            // These statistics are recorded only when the click intent carried an entity.
            StatisticsUtils.onEvent("通知栏工具调起");
            StatisticsUtils.onEvent("工具栏热词总点击");
            if (info.isStatistics == 1) {
                StatisticsUtils.onEvent("工具栏运营热词点击", info.title);
            }
        }
        StatisticsUtils.onEvent("执行热搜次数", "工具栏");// 无论是否可跳转都要统计
        // Rebuilds the notification at once with a freshly queried word instead of waiting for the
        // next tick.
        refreshNotification();
    }

    public static void onHotWordClicked(Context context, HotWordsEntity hotWordsInfo, int from) {
        // The context must be an Activity, because it is cast to one before the keyboard is
        // hidden.
        SuggestItem3 record = new SuggestItem3();
        if (context == null || hotWordsInfo == null) {
            return;
        }

        //统计
        reportHotWordClick(from, hotWordsInfo);
        // The word is marked as searched before any page is opened.
        HotWordsRepository.saveHotWord(hotWordsInfo);

        int fromType = WebViewConfig.FROM_TYPE_HOT_WORDS;//来源为热词
        ActivityHelper.hideSoftInput((Activity) context);
        //根据配置的跳转类型，做相应的跳转
        if (hotWordsInfo.jumpType == JUMP_TO_WEB) {
            //如果提供了url则跳转url
            if (!TextUtils.isEmpty(hotWordsInfo.url)) {
                openWebPage(context, hotWordsInfo.url, fromType);
            } else {//没有给url则跳转到搜索结果
                openSearchResult(context, hotWordsInfo, fromType);
            }
        } else if (hotWordsInfo.jumpType == JUMP_TO_RESULT_PAGE) {
            openSearchResult(context, hotWordsInfo, fromType);
        }
        // Type 3 lives only on this input object; saveSuggestItem builds its own record with type
        // 0 or 2.
        record.type = 3;
        record.text = hotWordsInfo.title;
        reportSuggestItem(record);
    }

    /**
     * Each known source records its own set of events, plus a title-tagged event when isStatistics
     * is 1.
     */
    private static void reportHotWordClick(int from, HotWordsEntity hotWordsInfo) {
        if (hotWordsInfo == null) {
            return;
        }
        if (from == HOTWORDSFROM_NEWSLIST) {
            StatisticsUtils.onEvent("首页搜索框热词总点击");
            StatisticsUtils.onEvent("执行热搜次数", "新闻列表页");// 无论是否可跳转都要统计
            if (hotWordsInfo.isStatistics == 1) {
                StatisticsUtils.onEvent("首页搜索框运营热词点击", hotWordsInfo.title);
            }
        } else if (from == HOTWORDSFROM_INPUT) {
            StatisticsUtils.onEvent("执行热搜次数", "输入页");
            StatisticsUtils.onEvent("输入页热词总点击");
            if (hotWordsInfo.isStatistics == 1) {
                StatisticsUtils.onEvent("输入页运营热词点击", hotWordsInfo.title);
            }
        } else if (from == HOTWORDSFROM_BTNSEARCH) {
            //输入页搜索按钮
            StatisticsUtils.onEvent("输入页热词总点击");
            StatisticsUtils.onEvent("执行热搜次数", "输入页开始按钮");// 无论是否可跳转都要统计
            if (hotWordsInfo.isStatistics == 1) {
                StatisticsUtils.onEvent("输入页运营热词点击", hotWordsInfo.title);
            }
        }
    }

    public static void openWebPage(Context context, String url, int fromType) {
        Intent intent = new Intent(context, HomePageWebViewActivity.class);
        intent.putExtra(HomePageWebViewActivity.ARG_URL, url);
        intent.putExtra(HomePageWebViewActivity.ARG_FROM_TYPE, fromType);
        context.startActivity(intent);
    }

    private static void openSearchResult(Context context, HotWordsEntity hotWordsInfo, int fromType) {
        if (context == null || hotWordsInfo == null) {
            return;
        }
        String url = UrlUtils.buildSearchUrl(AppContext.getContext(),hotWordsInfo.title, true,
                SearchEngineManager.getCurrentEngine(context).url);
        openWebPage(context, url, fromType);
    }

    private static void reportSuggestItem(SuggestItem3 item) {
        if (item == null) {
            return;
        }
        //非隐私模式的时候保存记录
        if (!WebViewSettings.getInstance().isPrivateMode()) {
            // Nothing is saved to history in private mode.
            reportSuggestItemWithEngine(item);
        }
    }

    private static void reportSuggestItemWithEngine(SuggestItem3 item) {
        String engine = SearchEngineManager.getCurrentEngine(AppContext.getContext()).url;
        saveSuggestItem(item, engine);

        // Trims the history once it exceeds 80 records, e.g. 81 records become 41 after the 40
        // oldest are deleted.
        if (SearchHistoryManager.getInstance().countRecords() > 80)
            SearchHistoryManager.getInstance().deleteOldestRecords(40);
    }

    /**
     * Builds a new record from the item: URL-like text gives type 0, with the url normalized when
     * possible, else the raw item.url, else the query itself; other text gives type 2, and its
     * normalized query is turned into a search URL for the engine.
     */
    private static void saveSuggestItem(SuggestItem3 item, String engine) {
        if (item == null) {
            return;
        }
        String query = item.getText();
        SuggestItem3 record = new SuggestItem3();
        boolean isSuggestionLink = false;
        String url;
        String title;
        if (!TextUtils.isEmpty(query) && UrlUtils.isUrl(query)) {//如果是网址
            isSuggestionLink = true;
            record.type = 0;
            if (!TextUtils.isEmpty(item.url) && UrlUtils.isNormalizable(item.url)) {
                url = UrlUtils.normalize(item.url);
                title = query;
            }
            else if (!TextUtils.isEmpty(item.url)) {
                url = item.url;
                title = query;
            }
            else {
                url = query;
                title = query;
            }
        }
        else {//保存查询的query生成一个Scheme构成的query保存到历史记录
            record.type = 2;
            query = UrlUtils.normalize(query);
            url = query;
            title = query;
        }
        record.extra = null;
        record.url = url;
        record.title = title;
        record.time = item.getTime();
        if (isSuggestionLink) {
            SearchHistoryManager.getInstance().addRecord(record);
        }
        else {
            String uri = UrlUtils.buildSearchUrl(AppContext.getContext(), record.url, true, engine);
            // When no search URL can be built, nothing is recorded.
            if (uri == null) {
                return;
            }
            record.url = uri;

            // The same object is handed to DataController and then added to history, so the title
            // set next is visible in both.
            DataController.getInstance().setPendingRecord(record);
            record.title = uri;
            SearchHistoryManager.getInstance().addRecord(record);
        }
    }

}
