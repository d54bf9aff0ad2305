package com.jaltetor.upgradecore.pages;

import android.app.Activity;
import android.view.View;

import com.jaltetor.upgradecore.base.DialogPage;
import com.jaltetor.upgradecore.request.UpgradeCallbackDispatcher;
import com.jaltetor.upgradeui.R;

/**
 * Asks again before downloading over a mobile network.
 */
public class NotWifiDialogPage extends DialogPage {

    @Override
    protected int getLayoutId() {
        return R.layout.update2345_dialog_not_wifi;
    }

    @Override
    protected void onViewCreated(View view) {
        listen(R.id.update2345_confirm, R.id.update2345_btn_cancel);
    }

    @Override
    public void onClick(Activity activity, View v) {
        // Any registered view other than confirm counts as cancel.
        boolean confirm = v.getId() == R.id.update2345_confirm;
        // Reported before the switch, since switchTo finishes this screen.
        UpgradeCallbackDispatcher.onWifiDialogDismiss(confirm);
        if (confirm) {
            switchTo(TYPE_DOWNLOAD);
        } else {
            UpgradeCallbackDispatcher.onFinish();
            activity.finish();
        }
    }
}
