package com.jaltetor.upgradecore.pages;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.upgradecore.base.DialogPage;
import com.jaltetor.upgradecore.request.UpdateRequest;
import com.jaltetor.upgradecore.request.UpgradeCallbackDispatcher;
import com.jaltetor.upgradeui.R;

/**
 * Shows the new version and its log: update now, cancel, or skip this version.
 */
public class UpgradeDialogPage extends DialogPage {

    @Override
    protected int getLayoutId() {
        return R.layout.update2345_dialog_update_auto;
    }

    @Override
    protected void onViewCreated(View view) {
        ((TextView) view.findViewById(R.id.tv_version_code)).setText(response.versionName);
        ((TextView) view.findViewById(R.id.tv_update_log)).setText(response.updateLog);
        listen(R.id.bt_confirm_update, R.id.bt_cancel_update, R.id.tv_ignore_this_version);
    }

    @SuppressWarnings("deprecation")
    static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void onClick(Activity activity, View v) {
        boolean wifi = isWifi(activity);
        int id = v.getId();
        if (id == R.id.bt_confirm_update) {
            boolean ready = apkFile().exists();
            UpgradeCallbackDispatcher.onUpdateDialogDismiss(true, ready, wifi);
            // A package already on disk is installed at once. Otherwise it downloads on Wi-Fi, or
            // asks first on other networks.
            switchTo(ready ? TYPE_INSTALL : wifi ? TYPE_DOWNLOAD : TYPE_NOT_WIFI);
            return;
        }
        if (id == R.id.tv_ignore_this_version && CommonUtil.getApplication() != null) {
            // Stores the version and the time. start then hides this version on automatic checks,
            // and request may send the time.
            CommonUtil.getPreferences().edit().putInt(UpdateRequest.KEY_IGNORED_VERSION, response.versionCode)
                    .putLong(UpdateRequest.KEY_IGNORE_TIME, System.currentTimeMillis()).apply();
        }
        // Cancel and skip both report a dismiss without confirm and end the flow.
        UpgradeCallbackDispatcher.onUpdateDialogDismiss(false, false, wifi);
        UpgradeCallbackDispatcher.onFinish();
        activity.finish();
    }
}
