/*
 * Loads app-jump rules into storage from two sources: a bundled asset file, and rule files listed
 * by a remote endpoint. requestRules fetches the list and queues each entry on AdRuleLoader's
 * executor. Each task downloads its file and passes it either to the ad-block engine or to
 * parseRules. parseRules reads lines of package, URL, match type and operation, saves them through
 * RuleManager, and sets the switch read by AppJumpManager.isJumpEnabled. A single instance is
 * shared through getInstance.
 */
package com.valtatra.rule.appwhite;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.valtatra.RuleManager;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.NumberUtils;
import com.valtatra.rule.adblock.AdBlockManager;
import com.valtatra.rule.adblock.AdRuleLoader;
import com.valtatra.rule.api.AdRuleApi;
import com.valtatra.rule.model.Adrule;
import com.valtatra.rule.model.AdrulesResult;
import com.okhttp.manager.callback.BaseCallback;
import com.lzy.okgo.model.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * APP规则处理 <br/>
 */
public class AppWhiteHandler {
    private static String TAG = "AppWhiteHandler";

    /**
     * Volatile together with the double check in getInstance, so only one instance is created even
     * when threads race on first use.
     */
    private static volatile AppWhiteHandler instance;
    private Application application;

    private AppWhiteHandler(Application application) {
        this.application = application;
    }

    public static AppWhiteHandler getInstance() {
        if (instance == null) {
            synchronized (AppWhiteHandler.class) {
                if (instance == null) {
                    instance = new AppWhiteHandler(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    public void requestRules() {
        if (!NetworkUtils2.isNetworkAvailable(false)) {
            return;
        }

        AdRuleApi.requestAdRules(new BaseCallback<AdrulesResult>() {
            @Override
            public void onSuccess(Response<AdrulesResult> response) {
                super.onSuccess(response);
                AdrulesResult result = response.body();
                // Only a stat of 1 with a non-empty list is acted on; any other answer leaves the
                // current rules as they are.
                if (result != null && result.getStat() == 1) {
                    ArrayList<Adrule> data = result.getData();
                    if (data != null && data.size() > 0) {
                        for (Adrule adrule : data) {
                            // Each file is fetched and parsed as its own task on the shared
                            // executor.
                            AdRuleLoader.executor.submit(new AdRuleTask(adrule));
                        }
                    }
                }
            }

            @Override
            public void onError(Response<AdrulesResult> response) {
                super.onError(response);
            }
        });
    }

    class AdRuleTask implements Runnable {

        private Adrule adRule;

        public AdRuleTask(Adrule adRule) {
            this.adRule = adRule;
        }

        @Override
        public void run() {
            // Uses the application context held by the singleton, not any activity.
            AppWhiteHandler.this.loadAdRule(AppWhiteHandler.this.application, this.adRule);
        }
    }

    public void loadAdRule(Context context, Adrule adrule) {
        if (context == null || adrule == null) {
            return;
        }

        InputStream in = null;
        try {
            in = openUrlStream(adrule.getUrl());
            String name = adrule.getName();
            if ("abp_rule".equals(name) || "ex_rule".equals(name) || "white_list".equals(name)) {
                // The ad-block rule files go to the ad-block engine, the rest are app-jump rules.
                AdBlockManager.getInstance().updateRules(context, in, adrule);
            } else {
                parseRules(context, getRulesFileName(), in, adrule);
            }
        } catch (IOException e) {
        }
    }

    private InputStream openUrlStream(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
        conn.setConnectTimeout(5000);

        // Any status other than 200 yields null instead of the body.
        return conn.getResponseCode() == 200 ? conn.getInputStream() : null;
    }

    /**
     * 加载assets里面的默认规则
     */
    public void loadDefaultRules() {
        loadAssetRules(AppContext.getContext(), "appjump/appwhiterules.txt");
    }

    private void loadAssetRules(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return;
        }

        AssetManager asset = context.getAssets();
        InputStream in = null;
        try {
            in = asset.open(fileName);
            parseRules(context, getRulesFileName(), in, null);
        } catch (IOException e) {
        }

    }

    /**
     * Returns false without changes when the context, file name or stream is missing, and true
     * once the stream is read. An IOException while reading propagates after the reader is closed
     * and before anything is saved, so the stored rules and the switch stay as they were.
     */
    private boolean parseRules(Context context, String fileName, InputStream in, Adrule adrule) throws IOException {
        if (context == null || TextUtils.isEmpty(fileName) || in == null) {
            return false;
        }

        boolean enable = false;
        List<AppJumpRule> rules = new ArrayList<AppJumpRule>();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(in));
            // 判断一行文本的匹配规则
            String lineRegex = "\\S+,\\S+,[1-7],[1-3]";
            // 关闭开关的标记行
            String switchRegex = "####";
            Pattern linePattern = Pattern.compile(lineRegex);

            String line = null;
            // Reading stops at end of file or at a line that is exactly "####". For example, a
            // file of two valid lines saves both and turns the switch on. A file with
            // "com.example.app,all,1,1" followed by "####" calls clearAppJumpRules, turns the
            // switch off and discards the parsed line.
            while ((line = reader.readLine()) != null && !TextUtils.equals(line, switchRegex)) {
                AppJumpRule rule = parseRule(line, linePattern);
                if (rule != null) {
                    rules.add(rule);
                }
            }

            if (line == null) {// 能读取到文件最后一行认为开关开启
                enable = true;
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        //保存规则
        if (enable) {
            RuleManager.getInstance().saveAppJumpRules(rules);
        } else {
            RuleManager.getInstance().clearAppJumpRules();
        }

        // Saved rules turn the jump control on; a "####" line turns it off.
        JumpAppPrefs.setDisabled(!enable);

        // Only remote files carry a version; the bundled defaults leave the stored version
        // untouched.
        if (adrule != null) {
            JumpAppPrefs.setVersion(adrule.getVersion());
        }

        return true;
    }

    /**
     * Example: "com.example.app,all,1,1" gives package com.example.app, url "all", match type 1
     * and operation 1, the prompt. Because find() is used, a line passes if any part of it fits
     * the pattern. The four values then come from the first four comma-separated fields of the
     * trimmed line, and extra fields are ignored.
     */
    private AppJumpRule parseRule(String line, Pattern linePattern) {
        if (TextUtils.isEmpty(line) || linePattern == null) {
            return null;
        }

        AppJumpRule rule = null;

        line = line.trim();
        Matcher matcher = linePattern.matcher(line);
        if (matcher.find()) {
            // 获取规则的四个值
            String[] splits = line.split(",");
            rule = new AppJumpRule(splits[0], splits[1],
                    NumberUtils.parseNumber(splits[2]).intValue(),
                    NumberUtils.parseNumber(splits[3]).intValue());
        }

        return rule;
    }

    /**
     * 更新用户保存的规则
     */
    public void updateRules() {
        if (AppContext.isMainProcess()) { // 主进程删除过期的规则
            RuleManager.getInstance().deleteExpiredUserRules();
        } else {
            RuleManager.getInstance().clearAppUserRules();
        }
    }

    private String getRulesFileName() {
        return "appwhiterules.txt";
    }

}
