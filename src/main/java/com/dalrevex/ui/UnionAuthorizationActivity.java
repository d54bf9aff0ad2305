/*
 * Asks the user whether another app, named in the launching intent, may receive the login held by
 * this app. loadAppInfo reads the requester's package from PACKAGE_NAME_FROM and shows its icon
 * and label, refusing if any of these is missing. Pressing the button checks the requester's
 * signing signatures against the one registered in UnionContext. On a match, the stored login
 * cookie is sent back through AuthLauncher.startClientReceive. Every path ends by finishing the
 * activity, and onPause finishes it as well.
 */
package com.dalrevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.R;
import com.dalrevex.account.AuthLauncher;
import com.dalrevex.core.UnionContext;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.PackageUtils;
import com.zendevan.library1.util.SignatureUtils;

import java.util.HashMap;
import java.util.HashSet;

public class UnionAuthorizationActivity extends Activity {
    /**
     * Intent extra keys; of these, only PACKAGE_NAME_FROM is read here.
     */
    public  final static String PACKAGE_NAME_AUTH = "package_name_auth";
    public  final static String PACKAGE_NAME_FROM = "package_from";
    public  final static String LOGIN_MID = "login_mid";
    public  final static String LOGIN_COOKIE = "login_cookie";

    private TextView titleText;
    private ImageView iconView;
    private Button authButton;
    private String packageFrom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.union_authorization_activity_layout);
        initViews();
        loadAppInfo();
    }

    /**
     * The prompt is closed once it leaves the foreground, so a later return does not show an old
     * request.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.authorization_app_title_text);
        iconView = (ImageView) findViewById(R.id.authorization_app_icon);
        authButton = (Button) findViewById(R.id.authorization_btn);

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorize(true);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuse();
                finish();
            }
        });
    }


    /**
     * With isAuth false nothing is checked or sent and the activity only finishes. With true, the
     * cookie is sent only when a signature of packageFrom equals the entry registered for that
     * package; an unregistered package gives a null entry and no match.
     */
    private void authorize(boolean isAuth) {
        if (isAuth) {
            // 判断签名是否一致
            HashSet<String> hashSet = null;
            try {
                hashSet = SignatureUtils.getSignature(this, packageFrom);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hashSet != null) {
                HashMap<String, String> signatures = UnionContext.getInstance().getAppSignatures();
                if (signatures != null) {
                    String sign = signatures.get(packageFrom);
                    if (hashSet.contains(sign)) {
                        String login_cookie = DataUtil.getSharePreData(this, "usercenter_union_cookie");
                        AuthLauncher.startClientReceive(this, UserCenterConfig.MID, packageFrom, login_cookie);
                    }
                }
            }
        }
        finish();
    }

    private void loadAppInfo() {
        Intent intent = getIntent();
        // Each refusal finishes the activity at once.
        if (intent == null) {
            refuse();
        } else {
            packageFrom = intent.getStringExtra(PACKAGE_NAME_FROM);
            if (TextUtils.isEmpty(packageFrom)) {
                refuse();
            } else {
                Drawable icon = PackageUtils.getAppIcon(this, packageFrom);
                CharSequence label = PackageUtils.getAppLabel(this, packageFrom);
                // Refused when no icon or label can be found for the package, so the user is never
                // asked about an app that cannot be shown.
                if (icon == null || TextUtils.isEmpty(label)) {
                    refuse();
                } else {
                    titleText.setText(buildTitle(label));
                    iconView.setImageDrawable(icon);
                }
            }
        }
    }

    /**
     * The app label followed by a fixed phrase stating that the app requests the following
     * permissions.
     */
    private String buildTitle(CharSequence label) {
        return label + "申请获取以下权限：";
    }

    private void refuse() {
        authorize(false);
    }
}
