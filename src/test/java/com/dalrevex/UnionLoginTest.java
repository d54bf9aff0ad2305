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
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.account.AccountStore;
import com.dalrevex.account.LoginProviderHelper;
import com.dalrevex.callback.LoginCallback;
import com.dalrevex.core.UnionContext;
import com.dalrevex.model.AccountInfo;
import com.dalrevex.model.ProviderData;
import com.dalrevex.provider.UnionP;
import com.dalrevex.ui.AccountDialog;
import com.dalrevex.ui.UnionAuthorizationActivity;
import com.dalrevex.ui.UnionClientReciveActivity;
import com.valtatra.LauncherActivity;
import com.valtatra.common.account.AccountManager;
import com.valtatra.dev.server.DevServer;
import com.valtatra.starunion.taskcenter.TaskCenterManager;
import com.zendevan.library1.AccountClientTest;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.User;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.MD5Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Login across sibling apps, behind the whitelist that the start fetches and the signature
 * check. Runs the real start, so it shares StartTest's fork and sandbox (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    }

    /** Runs the program's start (LauncherActivity) and waits until it has stored the whitelist. */
    private void start() throws Exception {
        // takes the home page it opens off the queue of started activities
        shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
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
    public void autoLoginAtStartSignsInThroughTheSibling() throws Exception {
        installSibling("a1b2c3d4e5f60718");
        String siblingCookie = AccountClientTest.smsLogin("13900002222");
        // what the sibling app keeps: its account file, and the data its provider hands out
        AccountInfo account = new AccountInfo();
        account.setPackageName(SIBLING);
        account.setEncodedPhone(AccountInfo.encodePhone("139****2222"));
        account.setVersionCode(20);
        File dir = new File(Environment.getExternalStorageDirectory(), ".System");
        dir.mkdirs();
        Files.write(new File(dir, MD5Utils.strMD5(SIBLING)).toPath(),
                AesEncrypter.encrypt(AccountInfo.serialize(account)).getBytes());
        final MatrixCursor data = new MatrixCursor(new String[]{"data"});
        data.addRow(new Object[]{AesEncrypter.encrypt(ProviderData.serialize(
                ProviderData.create("andtqw", "andtqw", SIBLING, siblingCookie)))});
        ShadowContentResolver.registerProviderInternal(SIBLING + ".uap", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return data; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, android.content.ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        });

        TaskCenterManager.getInstance().clearCache();
        start();
        TestWait.await(() -> AccountManager.getInstance().isLogin());
        assertEquals("13900002222", AccountManager.getInstance().getPhoneNum());
        // the login's event fetches the task list, with no task-centre page open
        TestWait.await(() -> TaskCenterManager.getInstance().isReady());
    }

    @Test
    public void accountFileRoundTripAndDialog() throws Exception {
        start();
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
    public void providerAnswersOnlyAWhitelistedCaller() throws Exception {
        start();
        LoginProviderHelper.saveProviderData(context, "andbs", "I=abc", context.getPackageName());
        installSibling("0badc0de");
        assertNull(queryAs(SIBLING));

        installSibling("a1b2c3d4e5f60718");
        Cursor cursor = queryAs(SIBLING);
        assertNotNull(cursor);
        assertTrue(cursor.moveToFirst());
    }

    @Test
    public void authorizationHandsTheCookieOnlyToAWhitelistedSignature() throws Exception {
        start();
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
