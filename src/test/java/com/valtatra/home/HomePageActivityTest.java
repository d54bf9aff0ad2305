package com.valtatra.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.valtatra.R;
import com.valtatra.dev.TestWait;
import com.valtatra.home.ui.HomePageActivity;
import com.valtatra.search.SearchPageActivity;
import com.valtatra.update.UpgradeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** Home routing of the intents HomeIntentRouter knows, the bottom nav bar's tabs, the quiet update check. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    /**
     * TABS lists every tab container. assertShown expects exactly one of them VISIBLE and the rest
     * GONE, so a new tab must be added here or its visibility goes unchecked.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_short_video, R.id.tab_task_center, R.id.tab_mine};

    {
        // as before AppLauncher's init (an earlier test may have left a check due): the start checks nothing
        UpgradeManager.init(RuntimeEnvironment.getApplication(), false, null);
    }

    /**
     * Field initializers run after the instance block above, so this activity starts with the
     * update check already reset. JUnit makes a new instance per test, so each test gets its own
     * activity.
     */
    private final ActivityController<HomePageActivity> controller =
            Robolectric.buildActivity(HomePageActivity.class).setup();
    private final HomePageActivity home = controller.get();

    /**
     * Checks both sides: the expected tab must be VISIBLE and every other tab GONE, not just
     * hidden from view.
     */
    private void assertShown(int tab) {
        for (int id : TABS) {
            assertEquals(id == tab ? View.VISIBLE : View.GONE, home.findViewById(id).getVisibility());
        }
    }

    private void route(Intent intent, int expectedTab) {
        // Starting from the mine tab means a route that changes nothing fails for every target but
        // mine. The two unknown-tag cases rely on this to prove the page stays put.
        home.findViewById(R.id.layout_personal).performClick();   // start away from each target
        // Runs the work the click posted, so the switch to mine has settled before the new intent
        // arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(intent);
        assertShown(expectedTab);
    }

    private static Intent action(String action) {
        return new Intent(action);
    }

    @Test
    public void eachActionOpensWhatItNames() {
        assertShown(R.id.tab_home);   // the launcher's plain intent lands on the home tab
        // The jump code decides the tab: 5 opens short video, while 3 and 4 both land on home.
        route(action("action_from_task_center").putExtra("task_center_jump", 5), R.id.tab_short_video);
        route(action("action_from_task_center").putExtra("task_center_jump", 3), R.id.tab_home);
        route(action("action_from_task_center").putExtra("task_center_jump", 4), R.id.tab_home);
        route(action("action_js_common_jump").putExtra("jumpNativeTag", "browser_taskCenter"), R.id.tab_task_center);
        route(action("action_js_common_jump").putExtra("jumpNativeTag", "browser_sdkShortVideo"), R.id.tab_short_video);
        route(action("action_js_common_jump").putExtra("jumpNativeTag", "browser_homepage"), R.id.tab_home);
        route(action("action_to_task_center").putExtra("intent_task_center_from_login", true), R.id.tab_task_center);
        route(action("action_deeplink").putExtra("path", "/taskcenter"), R.id.tab_task_center);
        route(action("action_logoff_success"), R.id.tab_home);
        route(action("something_else"), R.id.tab_home);
        // unknown jump tags and deep-link paths leave the page as it is
        route(action("action_js_common_jump").putExtra("jumpNativeTag", "nope"), R.id.tab_mine);
        route(action("action_deeplink").putExtra("path", "/other"), R.id.tab_mine);

        // Nothing may have been started before this point, so the search page found below can only
        // come from the hot_word_notification action.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        controller.newIntent(action("hot_word_notification"));
        assertEquals(SearchPageActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navBarSwitchesTabs() {
        int[][] clicks = {
                {R.id.rl_short_video, R.id.tab_short_video},
                {R.id.menu_star_guide_layout, R.id.tab_task_center},
                {R.id.layout_personal, R.id.tab_mine},
                {R.id.layout_homepage, R.id.tab_home},
        };
        for (int[] click : clicks) {
            home.findViewById(click[0]).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertShown(click[1]);
        }
        // The last click in the loop was home, so only the home button is selected.
        assertTrue(home.findViewById(R.id.btn_homepage).isSelected());
        assertFalse(home.findViewById(R.id.btn_personal).isSelected());
        // the short-video red dot, once tapped, stays hidden
        assertEquals(View.GONE, home.findViewById(R.id.iv_short_video_circle).getVisibility());
    }

    @Test
    public void startChecksQuietlyForAnUpdateAndSkipsAnIgnoredOne() throws Exception {
        final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Reinitialising here replaces the quiet init from the instance block, so this start does
        // run the update check.
        UpgradeHelper.init();
        Robolectric.buildActivity(HomePageActivity.class).setup();
        // The check finishes off the main thread, so the dialog's intent appears some time after
        // setup returns.
        TestWait.await(() -> app.peekNextStartedActivity() != null);
        Intent dialog = app.getNextStartedActivity();
        assertEquals(DialogAppInstallForUpdateActivity.class.getName(), dialog.getComponent().getClassName());
        // Ignoring the version is what makes the second start below skip the dialog.
        Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, dialog).setup().get()
                .findViewById(com.jaltetor.upgradeui.R.id.tv_ignore_this_version).performClick();

        // Both are cleared so that neither a leftover intent nor an earlier log line can satisfy
        // the checks after the second start.
        app.clearNextStartedActivities();
        ShadowLog.clear();
        UpgradeHelper.init();   // the next start
        Robolectric.buildActivity(HomePageActivity.class).setup();
        // Waiting for the finish log means the check is over. Asserting at once would pass even if
        // a dialog were started later.
        TestWait.await(() -> ShadowLog.getLogsForTag("UpgradeSdkHelper").toString().contains("onFinishUpgrade"));
        assertNull(app.getNextStartedActivity());
    }
}
