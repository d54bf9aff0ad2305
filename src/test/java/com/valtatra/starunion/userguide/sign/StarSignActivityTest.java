package com.valtatra.starunion.userguide.sign;

import static com.valtatra.dev.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valtatra.R;
import com.valtatra.common.account.AccountManager;
import com.valtatra.dev.server.DevServer;
import com.valtatra.home.ui.HomePageActivity;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.DataUtil;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The phone SMS login page: code, licence dialog, login saved, then the task centre. */
@RunWith(RobolectricTestRunner.class)
public class StarSignActivityTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }


    @Test
    public void smsLoginSavesTheAccountAndOpensTheTaskCentre() throws Exception {
        // Both must be set before the activity is built.
        DataUtil.init(RuntimeEnvironment.getApplication(), false);
        UserCenterConfig.MID = "andbs";
        StarSignActivity page = Robolectric.buildActivity(StarSignActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_login_dialog_phone)).setText("13900139000");
        page.findViewById(R.id.tv_login_dialog_get_code).performClick();
        // Either sign counts as sent: the get-code button disabled, or the success toast shown.
        await(() -> !page.findViewById(R.id.tv_login_dialog_get_code).isEnabled()
                || page.getString(R.string.star_dialog_login_send_msg_success).equals(
                        org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        ((EditText) page.findViewById(R.id.et_login_dialog_code)).setText("123456");
        // Advances the main looper by a second so delayed work queued by the send step runs before
        // login.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        page.findViewById(R.id.tv_login_dialog_done).performClick();
        // Not agreed yet: the licence dialog asks first; agreeing logs in.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> AccountManager.getInstance().isLogin());
        assertEquals("13900139000", AccountManager.getInstance().getPhoneNum());
        // After login the application starts HomePageActivity with the task-centre action and the
        // from-login flag.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("action_to_task_center", next.getAction());
        assertTrue(next.getBooleanExtra("intent_task_center_from_login", false));
    }
}
