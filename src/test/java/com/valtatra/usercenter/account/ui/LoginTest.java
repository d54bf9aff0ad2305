package com.valtatra.usercenter.account.ui;

import com.valtatra.dev.TestWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.valtatra.R;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.dev.server.DevServer;
import com.valtatra.event.IntValueEvent;
import com.zendevan.library1.AccountClientTest;
import com.zendevan.library1.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login page, other options, logoff: login through the sign-in stand-in, then account cancellation. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    /** Collects the login/logout events. */
    public static class Events {
        final List<Integer> values = new ArrayList<>();

        @Subscribe
        public void on(IntValueEvent event) {
            values.add(event.value);
        }
    }

    @Test
    public void smsLoginSetsTheAccountAndLogoffClearsIt() throws Exception {
        DataUtil.init(RuntimeEnvironment.getApplication(), false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginFragment login = LoginFragment.newInstance();
        final boolean[] done = new boolean[1];
        login.setLoginListener(() -> done[0] = true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, login).commitNow();

        ((EditText) host.findViewById(R.id.et_login_phone)).setText("13812345678");
        ((EditText) host.findViewById(R.id.et_login_code)).setText("123456");
        host.findViewById(R.id.btn_login_sms).performClick();
        TestWait.await(() -> done[0]);
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("13812345678", AccountManager.getInstance().getPhoneNum());

        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        other.findViewById(R.id.ll_logoff).performClick();
        Intent toLogoff = shadowOf(other).getNextStartedActivity();
        assertEquals(LogoffActivity.class.getName(), toLogoff.getComponent().getClassName());

        Events events = new Events();
        BusProvider.getInstance().register(events);
        LogoffActivity logoff = Robolectric.buildActivity(LogoffActivity.class, toLogoff).setup().get();
        logoff.findViewById(R.id.btn_logoff).performClick();
        BusProvider.getInstance().unregister(events);
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("[2]", events.values.toString());
        Intent home = shadowOf(logoff).getNextStartedActivity();
        assertEquals("action_logoff_success", home.getAction());
    }
}
