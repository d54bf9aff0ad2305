package com.valtatra.usercenter.account.ui;

import com.valtatra.dev.TestWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.dev.server.DevServer;
import com.zendevan.library1.AccountClientTest;
import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.util.DataUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account page logs in through the stand-in, shows the account, and signs out. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    private static UserCenterActivity open(int nextAction) {
        DataUtil.init(RuntimeEnvironment.getApplication(), false);
        return Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("NEXT_ACTION", nextAction))
                .setup().get();
    }

    private static void login(UserCenterActivity page, LoginTest.Events events) throws Exception {
        ((EditText) page.findViewById(R.id.et_login_phone)).setText("13812345678");
        ((EditText) page.findViewById(R.id.et_login_code)).setText("123456");
        page.findViewById(R.id.btn_login_sms).performClick();
        TestWait.await(() -> events.values.contains(1));
    }

    @Test
    public void loginShowsTheAccountAndExitClearsIt() throws Exception {
        LoginTest.Events events = new LoginTest.Events();
        BusProvider.getInstance().register(events);
        final UserCenterActivity page = open(-1);
        login(page, events);
        TestWait.await(() -> page.findViewById(R.id.tv_username) != null
                && "138****5678".equals(((TextView) page.findViewById(R.id.tv_username)).getText().toString()));
        TestWait.await(() -> "登录领金币\n签到赚现金".equals(
                ((TextView) page.findViewById(R.id.tv_user_center_page_text)).getText().toString()));

        page.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        BusProvider.getInstance().unregister(events);
        assertEquals("[1, 2]", events.values.toString());
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(page.isFinishing());
    }

    @Test
    public void nextActionOneSignsOut() throws Exception {
        LoginTest.Events events = new LoginTest.Events();
        BusProvider.getInstance().register(events);
        login(open(-1), events);
        UserCenterActivity page = open(1);
        BusProvider.getInstance().unregister(events);
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("[1, 2]", events.values.toString());
        assertTrue(page.findViewById(R.id.btn_login_sms).isShown());
    }

    @Test
    public void leavingWhileALoginFailsDoesNotCrash() throws Exception {
        DataUtil.init(RuntimeEnvironment.getApplication(), false);
        ActivityController<UserCenterActivity> page = Robolectric.buildActivity(UserCenterActivity.class).setup();
        ((EditText) page.get().findViewById(R.id.et_login_phone)).setText("13812345678");
        ((EditText) page.get().findViewById(R.id.et_login_code)).setText("123456");
        DevServer.stop();
        try {
            page.get().findViewById(R.id.btn_login_sms).performClick();
            page.get().onBackPressed();
            page.pause().stop().destroy();
            TestWait.await(() -> OKHttpClientManager.getInstance().getOKHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            DevServer.start();
        }
        assertTrue(page.get().isDestroyed());
    }
}
