package com.valtatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valtatra.helper.SplashAdHelper;

/**
 * The launcher entry: runs the start sequence ({@link AppLauncher}), shows the splash ad when the ad
 * rules allow one, then opens the home page and closes. An intent from the notification-bar search
 * (it carries the hot-word id) reaches the home page as the {@code hot_word_notification} action.
 */
public class LauncherActivity extends Activity {

    /** Extra that the notification-bar search puts on its launcher intent. */
    private static final String EXTRA_HOTWORDS_ID = "hotwords_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start sequence runs before the splash decision and before any view is set.
        AppLauncher.launch();
        FrameLayout splashContainer = new FrameLayout(this);
        setContentView(splashContainer);
        // When an ad shows, its callback opens home after the ad. When none shows, home opens at
        // once below.
        boolean splash = SplashAdHelper.showIfAllowed(this, splashContainer, new Runnable() {
            @Override
            public void run() {
                openHome();
            }
        });
        if (!splash) {
            openHome();
        }
    }

    /** Opens the home page (after the splash ad, when one shows) and closes. */
    private void openHome() {
        Intent intent = new Intent().setClassName(this, "com.valtatra.home.ui.HomePageActivity");
        Intent source = getIntent();
        if (source != null && source.hasExtra(EXTRA_HOTWORDS_ID)) {
            // Copies every extra of the launcher intent, the hot-word id included, for the home
            // page to read.
            intent.putExtras(source);
            intent.setAction("hot_word_notification");
        }
        startActivity(intent);
        // Finishing keeps the launcher out of the back stack, so Back from home does not return
        // here.
        finish();
    }
}
