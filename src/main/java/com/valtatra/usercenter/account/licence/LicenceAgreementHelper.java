package com.valtatra.usercenter.account.licence;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.widget.CustomDialog;
import com.valtatra.home.ui.HomePageWebViewActivity;

/** The user agreement on the login pages: its link, its dialog and whether the user agreed. */
public class LicenceAgreementHelper {
    /** Written by the login page when the user agrees in the dialog. */
    private static final String KEY_AGREED = "user_agree_licence";

    public static boolean isLicenceAgreed(Context context) {
        // The context is not read; the answer is false until the login page writes the preference.
        return PreferenceUtils.getBoolean(KEY_AGREED, false);
    }

    /** Disagreeing closes the dialog; the page's confirm listener records the agreement. */
    public static void setupDialog(final CustomDialog dialog) {
        // Disagreeing writes nothing, so isLicenceAgreed stays false.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /** Once agreed, the agreement line is no longer shown. */
    public static void hideLicenceView(View licenceView) {
        if (licenceView != null) {
            licenceView.setVisibility(View.GONE);
        }
    }

    /** A tap on the agreement line opens the agreement's page. */
    public static void setupLicenceLink(View licenceView, final String url) {
        // Without a view there is nothing to tap, so no link is set.
        if (licenceView == null) {
            return;
        }
        licenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tapped view's context, so the helper keeps no reference to an activity.
                Intent intent = new Intent(v.getContext(), HomePageWebViewActivity.class);
                intent.putExtra(HomePageWebViewActivity.ARG_URL, url);
                v.getContext().startActivity(intent);
            }
        });
    }
}
