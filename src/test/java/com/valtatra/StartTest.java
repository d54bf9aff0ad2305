package com.valtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.valtatra.common.AppContext;
import com.valtatra.common.utils.InstallUtils;
import com.valtatra.dev.server.DevServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the manifest's Application and launcher, the start sequence, on to the home page.
 * Native graphics, as the start command uses, also gives this test its own Robolectric sandbox, so
 * the statics the real start fills do not reach other tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    @Test
    public void launcherRunsTheStartAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // the start sequence ran: first launch recorded, monitor service started
        assertTrue(InstallUtils.getFirstInstallLaunchTime() > 0);
        assertEquals(MonitorService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("com.valtatra.home.ui.HomePageActivity",
                Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
