/*
 * Hosts one dialog page chosen by the intent's "type" extra and forwards clicks, back presses and
 * destruction to it. The page is built once in onCreate after the root layout is set; an unknown
 * or missing type finishes the activity. UpgradeManager.isAppInfront asks isInstallPage to treat
 * an open install page as not in front.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltetor.upgradeui.R;
import com.jaltetor.upgradecore.base.DialogPage;
import com.jaltetor.upgradecore.pages.DownloadDialogPage;
import com.jaltetor.upgradecore.pages.InstallDialogPage;
import com.jaltetor.upgradecore.pages.NotWifiDialogPage;
import com.jaltetor.upgradecore.pages.UpgradeDialogPage;

/**
 * 下载进度对话框，显示对应的安装界面
 */
public class DialogAppInstallForUpdateActivity extends Activity implements View.OnClickListener{


    private DialogPage currentPage = null;

    private boolean disableBackKey;

    public FrameLayout rootLayout;

    private void selectPageByIntent(Intent intent) {
        if(intent == null) {
            finish();
            return;
        }

        // Default 0 matches no case, so an intent without "type" leaves currentPage null and
        // finishes.
        int type = intent.getIntExtra("type", 0);
        switch (type) {
            case 1:
                currentPage = new UpgradeDialogPage();
                break;
            case 2:
                currentPage = new NotWifiDialogPage();
                break;
            case 3:
                currentPage = new InstallDialogPage();
                break;
            case 4:
                currentPage = new DownloadDialogPage();
                break;
        }
        if(currentPage != null) {
            currentPage.attach(this);
        } else {
            finish();
        }
    }

    public boolean isInstallPage() {
        if (currentPage != null && currentPage instanceof InstallDialogPage) {
            return true;
        }
        return false;
    }


    @Override
    public void finish() {
        // On API 21 and later finishAndRemoveTask also removes the task from recents; both
        // branches then play the dialog exit animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            super.finish();
        }
        overridePendingTransition(0, R.anim.dialog_out_dialog);
    }

    @Override
    public void onBackPressed() {
        // When disableBackKey is set, back is ignored entirely and the page is not notified.
        if (!disableBackKey) {
            // super.onBackPressed already finishes the activity; the page hook and the finish call
            // still run after it.
            super.onBackPressed();
            if (currentPage != null) {
                currentPage.onBackPressed();
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (currentPage != null) {
            currentPage.onClick(this, v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            disableBackKey = getIntent().getBooleanExtra("disableBackKey", false);
        }

        // Touches outside the dialog window do not close it.
        setFinishOnTouchOutside(false); // 不触发back键

        setContentView(R.layout.update2345_dialog_root_layout);
        // Assigned before selectPageByIntent, so rootLayout is already set when the page's attach
        // runs.
        rootLayout = (FrameLayout) findViewById(R.id.update2345_dialog_root);

        selectPageByIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(currentPage != null) {
            // Called after super.onDestroy so the page can release what it set up in attach.
            currentPage.onDestroy(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
