package com.valtatra.usercenter.account.licence;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valtatra.R;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.widget.CustomDialog;
import com.valtatra.h5page.BridgeWebViewActivity;

/**
 * The user agreement on the login pages: whether it was agreed ("user_agree_licence"), the link
 * that opens it and the dialog that asks for it.
 */
public class LicenceAgreementHelper {

    static final String PREF_AGREED = "user_agree_licence";

    public static boolean isLicenceAgreed(Context context) {
        return PreferenceUtils.getBoolean(PREF_AGREED, false);
    }

    /** Once agreed, the agreement line is no longer shown. */
    public static void hideLicenceView(View licenceView) {
        if (licenceView != null) {
            licenceView.setVisibility(View.GONE);
        }
    }

    /** A tap on the agreement line opens the agreement page; hidden once agreed. */
    public static void setupLicenceLink(final View licenceView, final String url) {
        if (licenceView == null) {
            return;
        }
        if (isLicenceAgreed(licenceView.getContext())) {
            hideLicenceView(licenceView);
            return;
        }
        licenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BridgeWebViewActivity.class);
                intent.putExtra(BridgeWebViewActivity.KEY_JUMP_URL, url);
                v.getContext().startActivity(intent);
            }
        });
    }

    /** The dialog's text and buttons: agree or not. */
    public static void setupDialog(CustomDialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(R.string.star_sign_licence_message);
        dialog.setConfirmText(R.string.star_agree);
        dialog.setCancelText(R.string.star_disagree);
    }
}
