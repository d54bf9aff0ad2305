package com.valtatra.taskcenter;

import static com.valtatra.dev.TestWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valtatra.dev.server.DevServer;
import com.valtatra.starunion.adswitch.StarSwitchHelper;
import com.valtatra.starunion.adswitch.StarSwitchReader;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reward switches bring the task-centre zip, which is unpacked only when its MD5 matches. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterZipTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }


    @Test
    public void switchesBringTheZipAndItsMd5IsChecked() throws Exception {
        TaskCenterConfig config = TaskCenterConfig.getInstance();
        // The switches (fetched at start) announce the zip with its real MD5 and the online page.
        StarSwitchHelper.bindRequest(new StarSwitchHelper.SwitchResponseCallback());
        // Waits until the zip has been downloaded and unpacked, that is, until the HTML path is
        // set.
        await(() -> !config.getHtmlPath().isEmpty());
        assertTrue(StarSwitchReader.isMasterSwitchOn());
        File page = new File(config.getHtmlPath());
        // The unpacked page carries the bridge entry point.
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("jsCallJavaAllInOne"));
        assertEquals("http://portal.example/h5/task/index.html", config.getRemoteUrl());
        String version = config.getLocalVersion();

        // A zip whose MD5 is not the one announced is downloaded but never unpacked.
        File cache = new File(page.getParentFile().getParentFile().getParentFile(), "taskcentercache");
        // The MD5 given here does not match the zip served, so the download must not be unpacked.
        config.updateResource("00000000000000000000000000000000", "http://portal.example/h5/task.zip", "");
        // Waits only for the download to land.
        await(() -> cache.list() != null && cache.list().length > 0);
        // About 400 ms more of looper time gives any unpacking the chance to happen before the
        // asserts show it did not.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(version, config.getLocalVersion());
        assertEquals(page.getPath(), config.getHtmlPath());
    }
}
