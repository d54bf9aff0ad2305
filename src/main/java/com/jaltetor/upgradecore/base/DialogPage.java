package com.jaltetor.upgradecore.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

import java.io.File;

/**
 * One page of the upgrade dialog screen. It fills the screen's root layout and hears the clicks
 * of the views it registers with {@link #listen}.
 */
public abstract class DialogPage {

    /**
     * Values of the page type passed to showPage and switchTo.
     */
    public static final int TYPE_UPGRADE = 1;
    public static final int TYPE_NOT_WIFI = 2;
    public static final int TYPE_INSTALL = 3;
    public static final int TYPE_DOWNLOAD = 4;
    /** Intent extra holding the server's answer as JSON. */
    public static final String EXTRA_RESPONSE = "response";

    protected DialogAppInstallForUpdateActivity activity;
    protected UpgradeResponse response;
    protected View view;

    protected abstract int getLayoutId();

    /** Binds the page's views once they are inflated. */
    protected abstract void onViewCreated(View view);

    /**
     * A missing extra gives an empty answer rather than null, so pages can read response fields.
     */
    public void attach(DialogAppInstallForUpdateActivity activity) {
        this.activity = activity;
        String json = activity.getIntent().getStringExtra(EXTRA_RESPONSE);
        response = json == null ? new UpgradeResponse() : JSON.parseObject(json, UpgradeResponse.class);
        // Inflated against rootLayout to get its layout params, then added by hand.
        view = LayoutInflater.from(activity).inflate(getLayoutId(), activity.rootLayout, false);
        activity.rootLayout.addView(view);
        onViewCreated(view);
    }

    /**
     * Ids absent from the layout are skipped. Clicks go to the activity, which hands them to
     * onClick.
     */
    protected void listen(int... ids) {
        for (int id : ids) {
            View target = view.findViewById(id);
            if (target != null) {
                target.setOnClickListener(activity);
            }
        }
    }

    /** Replaces this screen by another page with the same answer. */
    protected void switchTo(int type) {
        // The new screen is started before this one finishes.
        com.jaltetor.upgradecore.request.UpdateRequest.showPage(activity, type, response);
        activity.finish();
    }

    /** Where the package of this answer is saved. */
    protected File apkFile() {
        // Named by version code, so a file left from the same version counts as downloaded (for
        // example upgrade_12.apk).
        return new File(activity.getApplicationContext().getCacheDir(), "upgrade_" + response.versionCode + ".apk");
    }

    public void onBackPressed() {
    }

    public abstract void onClick(Activity activity, View v);

    public void onDestroy(Activity activity) {
    }
}
