package com.valtatra.starunion.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.valtatra.dev.server.DevServer;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.User;
import com.zendevan.library1.util.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SMS login of the task centre against the sign-in stand-in: phone status, code, captcha, login. */
@RunWith(RobolectricTestRunner.class)
public class SignPresenterTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    /**
     * Kept static so the await failure message can list the events of the test that timed out.
     */
    static Page last;

    /**
     * Polls up to 500 times, 20 ms apart, for about 10 seconds. The main looper is idled on each
     * round because the presenter posts its callbacks there.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out " + (last == null ? "" : last.events), done.getAsBoolean());
    }

    /** Records the callbacks in order. */
    static class Page implements StarSignCallback {
        /**
         * Callbacks are recorded in order, and the assertions compare the whole list or a fixed
         * index.
         */
        final List<String> events = new ArrayList<>();
        User user;
        String token;
        Bitmap captcha;

        @Override public void onShowCaptcha() { events.add("captcha?"); }
        @Override public void onPhoneStatusStart() { events.add("status"); }
        @Override public void onPhoneStatusSuccess(String phone, boolean isLoginMode) { events.add("login=" + isLoginMode); }
        @Override public void onPhoneStatusFailed(int code, String reason) { events.add("status failed " + code); }
        @Override public void onSendSMSStart(boolean isResend) { events.add("send"); }
        @Override public void onSendSMSSuccess(boolean isResend) { events.add("sent"); }
        @Override public void onSendSMSFailed(boolean isResend, int code, String reason) { events.add("send failed " + code); }
        /**
         * This callback records nothing, which keeps the list indices used below fixed.
         */
        @Override public void onGetCaptchaStart() { }
        @Override public void onGetCaptchaSuccess(Bitmap bitmap) { captcha = bitmap; }
        @Override public void onGetCaptchaFailed(int code, String msg) { events.add("captcha failed"); }
        @Override public void onGetUserInfoStart() { events.add("login"); }
        @Override public void onGetUserInfoSuccess(User data, String token) { user = data; this.token = token; }
        @Override public void onGetUserInfoFailed(int code, String reason) { events.add("login failed " + code); }
    }

    @Test
    public void codeThenLoginGivesTheUser() throws Exception {
        // Both must be set before the presenter is created.
        DataUtil.init(RuntimeEnvironment.getApplication(), false);
        UserCenterConfig.MID = "andbs";
        Page page = new Page();
        last = page;
        SignPresenter presenter = new SignPresenter(page);

        // sendSmsCode first checks the phone status, then sends. The list must be exactly these
        // four entries.
        presenter.sendSmsCode("13800138000");
        await(() -> page.events.contains("sent"));
        assertEquals("[status, login=true, send, sent]", page.events.toString());

        // A malformed code fails with 400. It sits at index 5 because "login" at index 4 comes
        // first.
        presenter.login("13800138000", "12ab");
        await(() -> page.events.size() > 5);
        assertEquals("login failed 400", page.events.get(5));

        presenter.login("13800138000", "123456");
        await(() -> page.user != null);
        assertEquals("13800138000", page.user.getPhone());
        assertNotNull(page.token);

        // Passes only once a captcha bitmap has arrived.
        presenter.requestCaptcha();
        await(() -> page.captcha != null);
    }
}
