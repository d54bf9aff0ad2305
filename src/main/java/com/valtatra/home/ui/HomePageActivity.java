package com.valtatra.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.valtatra.R;
import com.valtatra.common.base.BaseActivity;
import com.valtatra.home.HomeIntentRouter;
import com.valtatra.news.StarNewsHelper;
import com.valtatra.search.homelogo.HomeLogoController;
import com.valtatra.starunion.taskcenterh5.TaskCenterWebFragment;
import com.valtatra.update.UpgradeHelper;
import com.valtatra.usercenter.UserCenterFragment;
import com.valtatra.widget.NavigationBarHome;

/**
 * The home screen: four tabs (home with the search bar, short video, task centre, mine) switched
 * by the bottom {@link HomeNavBar}. Each intent it receives, the first and later ones (it is
 * singleTask), goes through {@link HomeIntentRouter}. The home tab has the search bar and a place
 * for the news list ({@code home_news_container}, StarNewsHelper's fragment); the task centre and mine tabs get their pages
 * (TaskCenterWebFragment, UserCenterFragment) when first shown; the short-video tab has no page of
 * its own and shows a placeholder.
 */
public class HomePageActivity extends BaseActivity implements HomeNavBar.OnNavBarClickListener {

    /**
     * One router per activity; the first intent and every later one go through it.
     */
    private final HomeIntentRouter router = new HomeIntentRouter();
    private HomeNavBar navBar;
    private NavigationBarHome searchBar;
    private ScrollView homeScroll;
    private View[] tabs;
    private TaskCenterWebFragment taskCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        navBar = (HomeNavBar) findViewById(R.id.home_nav_bar);
        navBar.setOnNavBarClickListener(this);
        searchBar = (NavigationBarHome) findViewById(R.id.navigation_bar_home);
        HomeLogoController logo = new HomeLogoController();
        logo.setImageView((ImageView) findViewById(R.id.home_search_logo));
        logo.loadLogo();
        homeScroll = (ScrollView) findViewById(R.id.home_scroll);
        tabs = new View[]{findViewById(R.id.tab_home), findViewById(R.id.tab_short_video),
                findViewById(R.id.tab_task_center), findViewById(R.id.tab_mine)};
        // Only on a fresh start. After a restore the fragment manager brings the news fragment
        // back itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            // the news list (the plug-in's page, in its container until the plug-in is ready)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_news_container, StarNewsHelper.getNewsFragment()).commitAllowingStateLoss();
        }
        // Routed only after the nav bar, search bar and tabs are found, because the show methods
        // below use all three.
        router.routeIntent(this, getIntent());
        // a newer version that the user has not chosen to skip shows the upgrade dialog
        UpgradeHelper.checkUpdateQuiet(this, new UpgradeHelper.UpgradeLogCallback());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets later getIntent() calls see the newest intent, not the one that first started this
        // singleTask activity.
        setIntent(intent);
        router.routeIntent(this, intent);
    }

    /** Puts a tab's page in place of its placeholder. */
    private void showPage(int tabId, Fragment page) {
        ((ViewGroup) findViewById(tabId)).removeAllViews();
        // A tab can be opened after state was saved; commitAllowingStateLoss does not throw then,
        // but the page may be missing after a restore.
        getSupportFragmentManager().beginTransaction().replace(tabId, page).commitAllowingStateLoss();
    }

    /**
     * The index follows the order of tabs: 0 home, 1 short video, 2 task centre, 3 mine. Only that
     * view stays visible, and an index outside 0 to 3 hides all four.
     */
    private void showTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    /** Home tab with the current hot word in the search bar. */
    public void showHomePageAndUpdate() {
        showTab(0);
        navBar.selectHomeTab();
        searchBar.refreshHotWords();
    }

    public void showHomePageAndScrollToTop() {
        showHomePageAndUpdate();
        homeScroll.scrollTo(0, 0);
    }

    /** Home tab scrolled to its news list. */
    public void showNewsListAndScrollToTop() {
        showHomePageAndUpdate();
        // Scrolls so that the top edge of the news container sits at the top of the scroll view.
        homeScroll.scrollTo(0, findViewById(R.id.home_news_container).getTop());
    }

    public void showShortVideoAndUpdate() {
        showTab(1);
        navBar.selectShortVideoTab();
    }

    /**
     * @param fromLogin    the task centre is opened right after a login
     * @param fromDeepLink the task centre is opened by a deep link
     */
    public void showTaskCenterPageAndUpdate(boolean fromLogin, boolean fromDeepLink) {
        showTab(2);
        navBar.selectTaskCenterTab();
        // The field is not restored with the activity. After a recreation the first show builds a
        // new page and replaces whatever the fragment manager restored; later shows only hand the
        // new flags to the existing page.
        if (taskCenterFragment == null) {
            taskCenterFragment = TaskCenterWebFragment.newInstance(fromLogin, fromDeepLink);
            showPage(R.id.tab_task_center, taskCenterFragment);
        } else {
            taskCenterFragment.setLoginFlags(fromLogin, fromDeepLink);
        }
    }

    /** Mine tab: hosts the user centre, created the first time the tab is shown. */
    public void showPersonPageAndUpdate() {
        showTab(3);
        navBar.selectPersonalTab();
        // Unlike the task centre, this asks the fragment manager, so a user centre restored with
        // the activity is reused.
        if (getSupportFragmentManager().findFragmentById(R.id.tab_mine) == null) {
            showPage(R.id.tab_mine, UserCenterFragment.newInstance());
        }
    }

    /** On the task centre tab the page has the back key first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The page sees the key only while its tab is visible. If it returns false, the default
        // handling runs.
        if (tabs[2].getVisibility() == View.VISIBLE && taskCenterFragment != null
                && taskCenterFragment.handleBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHomeClick() {
        showHomePageAndUpdate();
    }

    @Override
    public void onPersonalClick() {
        showPersonPageAndUpdate();
    }

    @Override
    public void onTaskCenterClick() {
        // A tap on the nav bar is neither a login nor a deep link.
        showTaskCenterPageAndUpdate(false, false);
    }

    @Override
    public void onShortVideoClick() {
        showShortVideoAndUpdate();
    }
}
