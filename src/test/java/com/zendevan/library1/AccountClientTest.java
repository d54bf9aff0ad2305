package com.zendevan.library1;

import static com.valtatra.dev.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.valtatra.dev.server.DevServer;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.PreferenceKeys;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account client's requests against the sign-in stand-in, and its input checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountClientTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    @Before
    public void init() {
        DataUtil.init(RuntimeEnvironment.getApplication(), false);
    }


    /** Records the outcome of one envelope request. */
    static class Result extends Response2345Callback {
        Response2345 ok;
        Response2345 failed;

        @Override
        public void onResponse(Response2345 response) {
            ok = response;
        }

        @Override
        public void onResultFailed(Response2345 response) {
            failed = response;
        }
    }

    /** Signs in with phone and SMS code and returns the session cookie. */
    public static String smsLogin(String phone) throws InterruptedException {
        final Result login = new Result();
        UserCenter2345Manager.getInstance().loginPhoneMsg(null, "andbs", phone, "123456").execute(login);
        await(() -> login.ok != null);
        return login.ok.cookie;
    }

    private static void assertToast(Object request, String toast) {
        assertNull(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOptionsAreKeptUnderOneKeyEach() {
        UserCenterConfig.saveAppDefaultConfig(RuntimeEnvironment.getApplication(), 0, 0, 1, 2, 3, 1);
        SharedPreferences prefs = DataUtil.getSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(1, prefs.getInt(PreferenceKeys.KEY_ENABLE_WXLOGIN, -1));
        assertEquals(2, prefs.getInt(PreferenceKeys.KEY_ENABLE_QQLOGIN, -1));
        assertEquals(3, prefs.getInt(PreferenceKeys.KEY_ENABLE_KV, -1));
    }

    @Test
    public void badInputShowsTheMethodsToast() {
        UserCenter2345Manager manager = UserCenter2345Manager.getInstance();
        assertToast(manager.loginPhoneMsg(null, "andbs", "1381234567", "1234"), "手机号码格式不正确，请重新输入!");
        assertToast(manager.login(null, "user", "", null, false), "密码不能为空!");
        assertToast(manager.login(null, "user", "pw", "1", true), "图片验证码不合法，请重新输入!");
        assertToast(manager.emailSendBindCode("I=x", "andbs", "a@b"), "邮箱格式不正确，请重新输入");
        assertToast(manager.password("I=x", "12345", "abcdef1"), "密码最少6个字符！");
        assertToast(manager.phoneBind("I=x", "andbs", "13812345678", ""), "短信验证码不能为空!");
    }

    @Test
    public void smsLoginThenUserInfoRunsAgainstTheStandIn() throws Exception {
        final Result code = new Result();
        UserCenter2345Manager.getInstance().phoneSendLoginCode(null, "andbs", "13812345678", null, false).execute(code);
        await(() -> code.ok != null);

        String cookie = smsLogin("13812345678");
        assertTrue(cookie, cookie.startsWith("I="));
        final User[] user = new User[1];
        UserCenter2345Manager.getInstance().userInfo(cookie).execute(new UserCallback() {
            @Override
            public void onResponse(User response) {
                user[0] = response;
            }
        });
        await(() -> user[0] != null);
        assertEquals("13812345678", user[0].getPhone());

        // A malformed code passes the client's empty check and is refused by the server.
        final Result wrong = new Result();
        UserCenter2345Manager.getInstance().loginPhoneMsg(null, "andbs", "13812345678", "12ab").execute(wrong);
        await(() -> wrong.failed != null);
        assertEquals(400, wrong.failed.code);
    }

    @Test
    public void loginTokenRequestKeepsTheServerCookie() throws Exception {
        final Result token = new Result();
        UserCenter2345Manager.getInstance().fetchFToken("andbs", "1", "1").execute(token);
        await(() -> token.ok != null);
        assertTrue(token.ok.Set_Cookie, token.ok.Set_Cookie.startsWith("uc_session="));
    }
}
