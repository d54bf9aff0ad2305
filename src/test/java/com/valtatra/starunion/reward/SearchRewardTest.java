package com.valtatra.starunion.reward;

import static com.valtatra.dev.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valtatra.R;

import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.account.model.AccountModel;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.home.ui.HomePageActivity;
import com.valtatra.home.ui.HomePageWebViewActivity;
import com.valtatra.search.SearchPageActivity;
import com.valtatra.dev.server.DevServer;
import com.valtatra.starunion.reward.db.RewardDbManager;
import com.valtatra.starunion.reward.model.StarTaskBean;
import com.valtatra.starunion.taskcenter.TaskCenterManager;
import com.valtatra.usercenter.account.ui.UserCenterActivity;
import com.valtatra.webview.WebViewConfig;
import com.zendevan.library1.util.DataUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A search on the results page earns the search task's coins once per keyword, reported to finishTask. */
@RunWith(RobolectricTestRunner.class)
public class SearchRewardTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }


    /** Records what the results page would show. */
    static class Shown implements SearchRewardManager.RewardListener {
        /**
         * Coins are kept in the order they were shown. balance holds the last remainGold.
         */
        final List<Integer> coins = new ArrayList<>();
        int finished;
        int balance;

        @Override
        public void onShowGuide() {
        }

        @Override
        public void onTaskFinish() {
            finished++;
        }

        @Override
        public void onShowCoinDialog(StarTaskBean.RewardBean data, int type) {
            // A dialog and a toast are recorded alike.
            onShowCoinToast(data);
        }

        @Override
        public void onShowCoinToast(StarTaskBean.RewardBean data) {
            balance = data.remainGold;
            coins.add(data.goldCoin);
        }
    }

    private static void login() throws InterruptedException {
        AccountModel account = new AccountModel();
        account.cookie = "I=dGVzdA";
        account.passId = "10001";
        account.uid = "10001";
        AccountManager.getInstance().saveAccount(account);
        // The task-centre tab's page fetches the task list when it registers.
        TaskCenterManager.getInstance().clearCache();
        // Clearing the cache first means the list comes from the task tab's own fetch. login
        // returns once it is ready.
        Robolectric.buildActivity(HomePageActivity.class).setup().get()
                .findViewById(R.id.menu_star_guide_layout).performClick();
        await(() -> TaskCenterManager.getInstance().isReady());
    }

    /**
     * Logs in by SMS on the account page that the Mine tab opens (nextAction 1 signs out first);
     * the task tab is not shown.
     */
    private static void smsLogin(String phone, int nextAction) throws InterruptedException {
        DataUtil.init(RuntimeEnvironment.getApplication(), false);
        UserCenterActivity account = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent().putExtra("NEXT_ACTION", nextAction)).setup().get();
        ((EditText) account.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) account.findViewById(R.id.et_login_code)).setText("123456");
        account.findViewById(R.id.btn_login_sms).performClick();
        // The login is done once the stored phone number matches the one typed.
        await(() -> phone.equals(AccountManager.getInstance().getPhoneNum()));
    }

    @Test
    public void searchEarnsOncePerKeyword() throws Exception {
        View page = new View(AppContext.getContext());
        SearchRewardManager logged = new SearchRewardManager();
        Shown shown = new Shown();
        logged.setListener(shown);
        // Logged out, or without the task list, nothing is timed.
        logged.startTask(WebViewConfig.SOURCE_SEARCH, 2);
        logged.begin("天气", 2);
        logged.recordClick(page, 1, 1);
        assertTrue(shown.coins.isEmpty());

        login();

        // A new manager after login, since the earlier one started while logged out.
        SearchRewardManager manager = new SearchRewardManager();
        manager.setListener(shown);
        manager.startTask(WebViewConfig.SOURCE_SEARCH, 2);
        manager.begin("天气", 2);
        manager.recordClick(page, 1, 1);
        await(() -> !shown.coins.isEmpty());
        assertEquals(Integer.valueOf(10), shown.coins.get(0));
        // The keyword and task type 2 are stored, which is what stops a repeat.
        assertTrue(RewardDbManager.getInstance().hasRecord("天气", 2));

        // The same keyword again earns nothing; another one does.
        SearchRewardManager again = new SearchRewardManager();
        again.setListener(shown);
        again.startTask(WebViewConfig.SOURCE_SEARCH, 2);
        again.begin("天气", 2);
        // Beginning on a stored keyword reports the task finished at once, before any click.
        assertEquals(1, shown.finished);
        // reset lets the same manager start the task again for another keyword.
        again.reset();
        again.startTask(WebViewConfig.SOURCE_SEARCH, 2);
        again.begin("新闻", 2);
        again.recordClick(page, 1, 1);
        assertFalse(RewardDbManager.getInstance().hasRecord("新闻", 2));

        // Another account's first reward answers a balance of its own coins only.
        smsLogin("13900003333", 1);
        SearchRewardManager other = new SearchRewardManager();
        other.setListener(shown);
        other.startTask(WebViewConfig.SOURCE_SEARCH, 2);
        other.begin("雨天", 2);
        // Eleven seconds of dwell on the main looper pass before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        other.recordClick(page, 1, 1);
        await(() -> shown.coins.size() == 2);
        // 10 is this account's single reward, not counting the first account's coins.
        assertEquals(10, shown.balance);
    }

    /**
     * After a login on the account page, with the task tab never shown, a keyword typed on the
     * search page opens its result page, which earns the search task after the dwell.
     */
    @Test
    public void searchPageResultEarnsItsKeyword() throws Exception {
        TaskCenterManager.getInstance().clearCache();
        smsLogin("13900004444", -1);
        await(() -> TaskCenterManager.getInstance().isReady());
        // Set before the search page opens, so the first-search state is already passed.
        PreferenceUtils.putBoolean("key_first_search_task", false);
        SearchPageActivity search = Robolectric.buildActivity(SearchPageActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.url)).setText("晴天");
        search.findViewById(R.id.browser_go_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        HomePageWebViewActivity page = Robolectric.buildActivity(HomePageWebViewActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // The same 11 s dwell, then an ACTION_UP on the web view at (1, 1) counts as the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The stored record is the sign that the reward was earned.
        await(() -> RewardDbManager.getInstance().hasRecord("晴天", 2));
    }
}
