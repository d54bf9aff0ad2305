package com.dalrevex;

import com.valtatra.dev.TestWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.account.AccountStore;
import com.dalrevex.account.LoginProviderHelper;
import com.dalrevex.account.UnionLoginApi;
import com.dalrevex.callback.LoginCallback;
import com.dalrevex.core.UnionContext;
import com.dalrevex.provider.UnionP;
import com.dalrevex.ui.AccountDialog;
import com.dalrevex.ui.UnionAuthorizationActivity;
import com.dalrevex.ui.UnionClientReciveActivity;
import com.valtatra.dev.server.DevServer;
import com.zendevan.library1.AccountClientTest;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.User;
import com.zendevan.library1.util.DataUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** J22: login across sibling apps, behind the whitelist and the signature check. */
@RunWith(RobolectricTestRunner.class)
public class UnionLoginTest {

    /** A sibling app that the server's whitelist names, signed as the whitelist says. */
    private static final String SIBLING = "com.example.weather";
    private static final int SIBLING_UID = 10123;

    private Context context;

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataUtil.init(context, false);
        UserCenterConfig.MID = "andbs";
        UnionLoginApi.loadUnionLoginConfig(context, "andbs");
        TestWait.await(() -> !DataUtil.getString(context, "unionLoginConfig").isEmpty());
    }

    private void installSibling(String signatureHex) {
        PackageInfo info = new PackageInfo();
        info.packageName = SIBLING;
        info.versionCode = 20;
        info.signatures = new Signature[]{new Signature(signatureHex)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SIBLING;
        info.applicationInfo.uid = SIBLING_UID;
        info.applicationInfo.nonLocalizedLabel = "Weather";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void accountFileRoundTripAndDialog() {
        AccountStore.saveAccount(context, "13812345678", "4242", "I=abc");
        assertEquals(1, AccountStore.getAccounts(context, true).size());
        assertEquals("138****5678", UnionContext.getInstance().getAccounts().get(0).getPhone());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountDialog dialog = new AccountDialog(activity, null);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_account1).getVisibility());
        assertEquals("138****5678", ((TextView) dialog.findViewById(R.id.tv_account1)).getText().toString());

        assertTrue(AccountStore.clearAccount(context, context.getPackageName()));
        assertTrue(AccountStore.getAccounts(context, true).isEmpty());
    }

    private Cursor queryAs(String caller) {
        ContentProvider provider = Robolectric.setupContentProvider(UnionP.class, "com.valtatra.uap");
        ThreadLocal<AttributionSource> source = ReflectionHelpers.getField(provider, "mCallingAttributionSource");
        source.set(new AttributionSource.Builder(SIBLING_UID).setPackageName(caller).build());
        ShadowBinder.setCallingUid(SIBLING_UID);
        return provider.query(Uri.parse("content://com.valtatra.uap/ua"), new String[]{caller}, null, null, null);
    }

    @Test
    public void providerAnswersOnlyAWhitelistedCaller() {
        LoginProviderHelper.saveProviderData(context, "andbs", "I=abc", context.getPackageName());
        installSibling("0badc0de");
        assertNull(queryAs(SIBLING));

        installSibling("a1b2c3d4e5f60718");
        Cursor cursor = queryAs(SIBLING);
        assertNotNull(cursor);
        assertTrue(cursor.moveToFirst());
    }

    @Test
    public void authorizationHandsTheCookieOnlyToAWhitelistedSignature() {
        DataUtil.setStringToSharedPre(context, "usercenter_union_cookie", "I=abc");
        Intent intent = new Intent().putExtra("package_from", SIBLING);
        installSibling("0badc0de");
        UnionAuthorizationActivity refused = Robolectric.buildActivity(UnionAuthorizationActivity.class, intent).setup().get();
        refused.findViewById(R.id.authorization_btn).performClick();
        assertNull(shadowOf(refused).getNextStartedActivity());

        installSibling("a1b2c3d4e5f60718");
        UnionAuthorizationActivity granted = Robolectric.buildActivity(UnionAuthorizationActivity.class, intent).setup().get();
        granted.findViewById(R.id.authorization_btn).performClick();
        Intent answer = shadowOf(granted).getNextStartedActivity();
        assertEquals(SIBLING, answer.getComponent().getPackageName());
        assertEquals("I=abc", answer.getStringExtra("key_cookie"));
    }

    @Test
    public void clientReceiveLogsInWithTheSiblingsCookie() throws Exception {
        String siblingCookie = AccountClientTest.smsLogin("13900001111");
        final User[] user = new User[1];
        UnionContext.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onLoginSuccess(String cookie, User u) {
                user[0] = u;
            }
        });
        Intent intent = new Intent().putExtra("key_cookie", siblingCookie).putExtra("key_mid", "andtqw")
                .putExtra("package_from", SIBLING);
        UnionClientReciveActivity page = Robolectric.buildActivity(UnionClientReciveActivity.class, intent).setup().get();
        TestWait.await(() -> user[0] != null);
        assertEquals("13900001111", user[0].getPhone());
        assertTrue(page.isFinishing());
    }
}
