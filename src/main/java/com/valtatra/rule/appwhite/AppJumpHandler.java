/*
 * Decides what happens when a page opens a link that is not a valid standard URL, such as an
 * intent or custom-scheme link. handleUrl resolves the target app, asks
 * AppJumpManager.decideAction for an operation, and then opens the app, drops the link, or shows a
 * confirm dialog. The dialog's buttons record the user's choice through AppJumpManager.recordJump.
 * A true result means the link was taken over here.
 */
package com.valtatra.rule.appwhite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.valtatra.common.data.JumpStatRecorder;
import com.valtatra.common.data.model.JumpAppInfoModel;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.widget.CustomDialog;
import com.valtatra.rule.R;

/**
 * APP跳转判断入口 <br/>
 */
public class AppJumpHandler {

    private Activity activity;
    /**
     * Made on the first prompt and then reused, so a later prompt swaps its text and listeners
     * instead of stacking dialogs.
     */
    private CustomDialog dialog;

    public AppJumpHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean handleUrl(WebView view, final String url) {
        boolean urlLoaded = false;
        // Valid URLs, such as http or https ones, return false at once; only other schemes go
        // through the app rules.
        if (URLUtil.isValidUrl(url)) {
            return urlLoaded;
        }

        if (AppJumpManager.isJumpEnabled()) { // 打开了APP问题规则开关，则优先处理APP规则
            JumpAppInfoModel model = JumpAppInfoResolver.resolveAppInfo(activity, url);
            // A null model means no installed activity handles the link, or the URI failed to
            // parse; the link is then dropped by returning true.
            if (model != null && !TextUtils.isEmpty(model.processName)) {
                StatisticsUtils.onEvent("openapp_all");
                if (view != null) {
                    // The page that holds the link becomes fromUrl, the value every blacklist,
                    // whitelist and site rule is matched against.
                    model.fromUrl = view.getUrl();
                }
                urlLoaded = handleAppModel(model, url);
            } else { // 在APP过滤中就不加载了
                urlLoaded = true;
            }
        } else { // 开关关闭时直接尝试打开
            urlLoaded = openIntentUrl(url);
        }

        return urlLoaded;
    }

    /**
     * 判断是否执行跳转，根据不同的情况弹出对应的提示框
     */
    private boolean handleAppModel(JumpAppInfoModel model, String url) {
        if (model == null) {
            return true;
        }

        boolean urlLoaded = false;

        // 决策最终的操作
        switch (AppJumpManager.decideAction(model)) {
            // Prompt, like any unknown operation, returns true without opening; the link opens
            // later only from the dialog's confirm button.
            case AppJumpRule.OPERATION_PROMPT:
                showConfirmDialog(model, url);
                urlLoaded = true;
                break;
            case AppJumpRule.OPERATION_AGREE:
                urlLoaded = openIntentUrl(url);
                break;
            case AppJumpRule.OPERATION_CANCEL:
                urlLoaded = true;
                break;
            default:
                showConfirmDialog(model, url);
                urlLoaded = true;
                break;
        }

        return urlLoaded;
    }

    private boolean openIntentUrl(String url) {
        if (activity == null) return false;
        Intent intent = null;

        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing any component and selector named in the URI, with the BROWSABLE category
            // added, leaves the choice of activity to the system's browsable matches.
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 根据情况显示APP跳转提示框
     * model和url不能为空
     */
    private void showConfirmDialog(final JumpAppInfoModel model, final String url) {

        // Without a live activity nothing is shown, yet handleAppModel still reports the link as
        // handled.
        if (model == null || TextUtils.isEmpty(url) || !ClickUtils.isActivityAlive(activity)) {
            return;
        }

        if (dialog == null) {
            dialog = new CustomDialog(activity);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }

        dialog.setConfirmText(ResourceUtils.getString(R.string.app_jump_open));
        dialog.setMessage(ResourceUtils.getString(R.string.app_jump_message, model.labelName));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm saves a lasting whitelist rule for this app and page, so decideAction
                // returns agree next time without a prompt.
                model.isJumpByUser = true;
                AppJumpManager.recordJump(model, true);
                JumpStatRecorder.record(model, 0);

                dialog.dismiss();
                openIntentUrl(url);

                StatisticsUtils.onEvent("openapp_pop_true");
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts the app and page on the in-memory blacklist, so later links from
                // that page are dropped silently.
                model.isJumpByUser = false;
                AppJumpManager.recordJump(model, false);
                JumpStatRecorder.record(model, 0);

                dialog.dismiss();

                StatisticsUtils.onEvent("openapp_pop_false");
                StatisticsUtils.onEvent("openapp_pop_false_cancel");
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed; key-down returns false and passes on. The
                // parameter shadows the field, so the outer dialog is reached through
                // AppJumpHandler.this.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    model.isJumpByUser = false;
                    AppJumpManager.recordJump(model, false);
                    JumpStatRecorder.record(model, 0);
                    AppJumpHandler.this.dialog.dismiss();

                    StatisticsUtils.onEvent("openapp_pop_false");
                    StatisticsUtils.onEvent("openapp_pop_false_backbutton");
                    return true;
                }
                return false;
            }
        });

        StatisticsUtils.onEvent("openapp_pop");
    }
}
