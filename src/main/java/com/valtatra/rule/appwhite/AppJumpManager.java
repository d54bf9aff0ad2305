/*
 * Central decision point for opening external apps from pages. initRules loads the bundled default
 * rules once on a background thread, then hands off to the main thread to request remote rules and
 * tidy stored user rules. decideAction checks three sources in order: the in-memory blacklist of
 * declined jumps, the stored user whitelist, and the site rules for the target package. It returns
 * the first operation that applies. recordJump feeds user choices back into the first two sources.
 */
package com.valtatra.rule.appwhite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valtatra.RuleManager;
import com.valtatra.common.AppContext;
import com.valtatra.common.data.JumpStatRecorder;
import com.valtatra.common.data.model.JumpAppInfoModel;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.utils.ThreadUtils;
import com.valtatra.common.utils.UrlUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * APP问题规则合集，做出策略判断为最高管理者，分发初始化各个模块
 * 优先级别：APP黑名单>APP白名单>站点规则>默认规则
 */
public class AppJumpManager {
    /**
     * Declines from the dialog, held only in memory in a static list; decideAction checks it
     * before anything else, so a decline overrides a saved whitelist entry.
     */
    private static List<AppJumpRecord> records = new ArrayList<AppJumpRecord>(5);

    public static boolean isJumpEnabled() {
        return !JumpAppPrefs.isDisabled();
    }

    public static void initRules() {
        // Built on the main looper, so handleMessage, and with it loadRules, runs on the main
        // thread.
        final MainThreadHandler handler = new MainThreadHandler(AppContext.getContext().getMainLooper());
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Defaults are parsed only while the first-open flag is still true, and always
                // before the message that starts the remote request is sent.
                if (JumpAppPrefs.isFirstOpen()) {
                    AppWhiteHandler.getInstance().loadDefaultRules();
                    JumpAppPrefs.setFirstOpen(false);
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    static class MainThreadHandler extends Handler {
        MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                AppJumpManager.loadRules();
            }
        }
    }

    private static void loadRules() {
        // 请求更新规则接口
        AppWhiteHandler handler = AppWhiteHandler.getInstance();
        handler.requestRules();

        // 更新用户规则
        handler.updateRules();
    }


    /**
     * 决策是否跳转APP
     */
    static int decideAction(JumpAppInfoModel model) {
        // With nothing to match, the user is asked.
        if (model == null) {
            return AppJumpRule.OPERATION_PROMPT;
        }

        // 1.先判断是否是黑名单
        for (AppJumpRecord record : records) {
            // A record matches when the package is equal and the page URL fits the stored
            // normalized URL under UrlMatcher.matchRegex, so extra dotted labels before or after
            // the stored value also match.
            if (TextUtils.equals(model.packageName, record.getPackageName()) && UrlMatcher.matchRegex(model.fromUrl, record.getUrl())) {
                StatisticsUtils.onEvent("openapp_local");
                StatisticsUtils.onEvent("openapp_local_false");
                StatisticsUtils.onEvent("openapp_blacklist");
                JumpStatRecorder.record(model, 2);
                return AppJumpRule.OPERATION_CANCEL;
            }
        }

        // 2.再匹配白名单
        List<AppJumpRecord> userRecords = RuleManager.getInstance().queryAppUserRules(model.packageName);
        if (userRecords != null && userRecords.size() > 0) {
            for (AppJumpRecord record : userRecords) {
                if (TextUtils.equals(model.packageName, record.getPackageName()) && UrlMatcher.matchRegex(model.fromUrl, record.getUrl())) {
                    StatisticsUtils.onEvent("openapp_local");
                    StatisticsUtils.onEvent("openapp_local_true");
                    StatisticsUtils.onEvent("openapp_whitelist");
                    JumpStatRecorder.record(model, 1);
                    return AppJumpRule.OPERATION_AGREE;
                }
            }
        }

        // 3.再匹配网站规则
        List<AppJumpRule> appRules = RuleManager.getInstance().queryAppJumpRules(model.packageName);
        if (appRules != null && appRules.size() > 0) {
            // Zero means no rule applied. A rule whose matcher fits the page wins at once;
            // otherwise the last rule with url "all" sets the fallback. For example, with rules
            // [all→3, then a type 2 rule for this page→2], the first pass sets 3 and the second
            // pass matches and returns 2. If the second rule did not match, 3 would be returned.
            int operation = 0;
            for (AppJumpRule rule : appRules) {
                if (UrlMatcher.matchByType(model.fromUrl, rule.getRule(), rule.getUrl())) {
                    operation = rule.getOperation(); // 以具体网站的规则优先
                    break;
                } else if (TextUtils.equals(rule.getUrl(), AppJumpRule.URL_COMMON_RULE)) {
                    operation = rule.getOperation();
                }
            }

            if (operation > 0) {
                StatisticsUtils.onEvent("openapp_web");
                switch (operation) {
                    case AppJumpRule.OPERATION_PROMPT:
                        StatisticsUtils.onEvent("openapp_web_toast");
                        break;
                    case AppJumpRule.OPERATION_AGREE:
                        StatisticsUtils.onEvent("openapp_whitelist");
                        StatisticsUtils.onEvent("openapp_web_whitelist");
                        JumpStatRecorder.record(model, 1);
                        break;
                    case AppJumpRule.OPERATION_CANCEL:
                        StatisticsUtils.onEvent("openapp_blacklist");
                        StatisticsUtils.onEvent("openapp_web_blacklist");
                        JumpStatRecorder.record(model, 2);
                        break;
                }
                return operation;
            }
        }


        // No source gave an answer, so the user is prompted.
        return AppJumpRule.OPERATION_PROMPT;
    }

    /**
     * @param remember 是否需要保存到白名单记录中
     */
    static void recordJump(JumpAppInfoModel model, boolean remember) {
        if (model == null) {
            return;
        }

        // The page URL is normalized and stamped with the current time, and recordId stays unset.
        // With remember true the record becomes a persistent whitelist entry; otherwise it joins
        // the in-memory blacklist.
        AppJumpRecord record = new AppJumpRecord();
        record.packageName = model.packageName;
        record.url = UrlUtils2.normalizeUrl(model.fromUrl);
        record.timestamp = System.currentTimeMillis();

        if (remember) {// 写入白名单
            RuleManager.getInstance().saveAppUserRule(record);
        } else {// 写入内存黑名单
            addRecord(record);
        }
    }

    private static void addRecord(AppJumpRecord record) {
        if (records == null)
            return;

        if (record != null) {
            records.add(record);
        }
    }

}
