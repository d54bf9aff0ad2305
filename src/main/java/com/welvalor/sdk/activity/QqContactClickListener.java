package com.welvalor.sdk.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvalor.sdk.AppConfig;
import com.welvalor.sdk.R;

/**
 * The QQ-group row: asks QQ to join the group; without QQ the group number is copied instead.
 */
class QqContactClickListener implements View.OnClickListener {

    private final FeedbackMainActivity activity;

    QqContactClickListener(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The key goes last, inside a link that is already percent-encoded, so it must hold no
        // characters that need encoding.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + AppConfig.getInstance().getQqKey()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first avoids an exception when QQ is not installed.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            return;
        }
        // Fallback: the group number goes to the clipboard and a toast is shown.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("qq", activity.qqNumber));
        activity.showToast(activity.getString(R.string.feedback_clipboard_text));
    }
}
