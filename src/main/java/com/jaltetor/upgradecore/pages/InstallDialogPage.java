package com.jaltetor.upgradecore.pages;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.jaltetor.upgradecore.base.DialogPage;
import com.jaltetor.upgradecore.request.UpgradeCallbackDispatcher;
import com.jaltetor.upgradeui.R;

/**
 * The package is downloaded: install it now or later.
 */
public class InstallDialogPage extends DialogPage {

    @Override
    protected int getLayoutId() {
        return R.layout.update2345_dialog_update_auto;
    }

    @Override
    protected void onViewCreated(View view) {
        ((TextView) view.findViewById(R.id.tv_version_code)).setText(response.versionName);
        ((TextView) view.findViewById(R.id.tv_update_log)).setText(response.updateLog);
        view.findViewById(R.id.tv_download_finish).setVisibility(View.VISIBLE);
        // Skipping makes no sense once the package is here.
        view.findViewById(R.id.tv_ignore_this_version).setVisibility(View.GONE);
        listen(R.id.bt_confirm_update, R.id.bt_cancel_update);
    }

    @Override
    public void onClick(Activity activity, View v) {
        // Both buttons end the flow; confirm first hands the package to the installer.
        if (v.getId() == R.id.bt_confirm_update) {
            // The authority packageName + ".fileprovider" must match a provider declared in the
            // manifest.
            Intent install = new Intent(Intent.ACTION_VIEW);
            // the package is in the app's cache: the installer reads it through the app's FileProvider
            install.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                    apkFile()), "application/vnd.android.package-archive");
            // NEW_TASK lets the installer start from this context; the read grant opens the
            // content URI to it.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(install);
            } catch (Exception e) {
                // 604 when no activity can take the install intent. Dispatcher onError also
                // reports onFinish.
                UpgradeCallbackDispatcher.onError(604, "no installer");
            }
        }
        UpgradeCallbackDispatcher.onFinish();
        activity.finish();
    }
}
