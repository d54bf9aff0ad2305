package com.valtatra.starunion.taskcenterh5;

import static com.valtatra.dev.TestWait.await;
import static com.valtatra.h5page.BridgeTestSupport.call;
import static com.valtatra.h5page.BridgeTestSupport.find;
import static com.valtatra.h5page.BridgeTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.account.model.AccountModel;
import com.valtatra.dev.server.DevServer;
import com.valtatra.home.ui.HomePageActivity;
import com.valtatra.starunion.adswitch.StarSwitchHelper;
import com.valtatra.taskcenter.TaskCenterConfig;
import com.valtatra.webview.BrowserBridgeWebView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The task-centre tab: the zip-cached page, its six commands, task clicks and check-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterWebFragmentTest {

    /**
     * One server for the whole class; the switches, the page zip and every bridge command below
     * are answered by it.
     */
    @BeforeClass
    public static void server() {
        DevServer.start();
    }


    @Test
    public void zipPageAnswersTheTaskCentreCommands() throws Exception {
        // Binding the switch request makes TaskCenterConfig fetch and unpack the page zip. The
        // fragment loads from the HTML path, so the test waits until that path is set before
        // building it.
        StarSwitchHelper.bindRequest(new StarSwitchHelper.SwitchResponseCallback());
        await(() -> !TaskCenterConfig.getInstance().getHtmlPath().isEmpty());
        // The account is saved before the fragment is added, so it is already present when the
        // page loads.
        AccountModel account = new AccountModel();
        account.cookie = "I=dGVzdA";
        account.passId = "10001";
        AccountManager.getInstance().saveAccount(account);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TaskCenterWebFragment.newInstance(false, false)).commitNow();
        BrowserBridgeWebView web = find(host.getWindow().getDecorView(), BrowserBridgeWebView.class);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file://" + TaskCenterConfig.getInstance().getHtmlPath(), shadow.getLastLoadedUrl());
        // ShadowWebView never fires page callbacks itself, so the test calls them and then idles
        // to run what they posted.
        shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        idle();

        // With the server's data the turntable is not shown, so canShow is 0.
        assertEquals(0, call(web, "jsx_canShowTurntable", "{}").getJSONObject("data").getIntValue("canShow"));
        assertEquals("qiandao2", call(web, "jsx_getAntiCheatingData", "{\"taskId\":1}")
                .getJSONObject("data").getJSONObject("antiCheating").getString("token"));
        assertNotEquals("", call(web, "jsx_getStarCommonData", "{\"taskId\":2}")
                .getJSONObject("data").getString("encryptText"));
        // A payload without the fields the command expects answers code -100 instead of 200.
        assertEquals(-100, call(web, "jsx_onTaskDataUpdated", "{\"other\":1}").getIntValue("code"));
        // The common commands answer too.
        assertEquals(200, call(web, "jsx_isLogin", "").getIntValue("code"));

        // A reading task opens the home page's news list through the task-centre jump.
        assertEquals(200, call(web, "jsx_onTaskClick", "{\"taskId\":25,\"jumpUrl\":\"\"}").getIntValue("code"));
        // A task click starts HomePageActivity through the task-centre action; extra 4 selects the
        // news list.
        Intent jump = shadowOf(host).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("action_from_task_center", jump.getAction());
        assertEquals(4, jump.getIntExtra("task_center_jump", 0));

        // Check-in already done: its toast.
        call(web, "jsx_onCheckInFinished", "{\"subCode\":10007,\"subMsg\":\"\"}");
        // subCode 10007 gives the "already signed in" toast. That toast has its own view, so its
        // text is read from the TextView inside it.
        assertEquals(host.getString(R.string.star_toast_sign_in_done),
                find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString());
    }

    /** Back on the task tab goes to the page while it intercepts back, else it leaves the home page. */
    @Test
    public void backOnTheTaskTabGoesToThePageThatAsks() throws Exception {
        // The home page hosts the task tab; clicking the guide menu switches to it.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.menu_star_guide_layout).performClick();
        idle();
        BrowserBridgeWebView web = find(home.findViewById(R.id.tab_task_center), BrowserBridgeWebView.class);
        // The page must report finished before its back requests are honoured.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///task/index.html");
        idle();
        // needIntercept 1 asks the host to hand back presses to the page.
        assertEquals(200, call(web, "jsx_onNeedInterceptBack", "{\"needIntercept\":1}").getIntValue("code"));
        // Both down and up are sent, as a real key press would send them.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // The back press reaches the page as a jsx_backHandle script, and the activity stays open.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("jsx_backHandle"));
        assertFalse(home.isFinishing());

        // needIntercept 0 gives back to the activity, so the same press now finishes it.
        call(web, "jsx_onNeedInterceptBack", "{\"needIntercept\":0}");
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
