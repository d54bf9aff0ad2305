package com.teltetec.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.common.interactive.tool.sundry.ISundryDelegator;
import com.teltetec.apkparser.ApkParser;
import com.teltetec.apkparser.model.AndroidManifest;
import com.teltetec.pluginsdk.PluginInitManager;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;
import com.teltetec.pluginsdk.tool.PluginServiceImpl;
import com.teltetec.pluginsdk.utils.Md5Utils2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news plug-in host: the bundled plug-in's load, the init queue, the host services, the file service. */
@RunWith(RobolectricTestRunner.class)
public class StarNewsShellTest {

    @Test
    public void bundledPluginIsExtractedCheckedAndItsFailureReachesHostAndNewsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContainerFragment news = StarNewsShell.getNewsFragment("media", "main", "sub", 1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        View progress = news.getView().findViewById(com.teltetec.shell.R.id.plugin_fragment_container_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());

        final List<Boolean> results = new ArrayList<>();
        StarNewsShell.init(app, 10001, "channel", "key", "media", "install", new StarNewsInitCallback() {
            @Override
            public void onInitResult(boolean result) {
                results.add(result);
            }
        });
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // extracted from the assets, and its MD5 is the one the build config expects
        File copy = new File(app.getFilesDir(), "startNewsPluginPrivate/Start_News_Business.jar");
        assertTrue(copy.isFile());
        assertEquals("60d263d795a3e39e817fb135482178a1", Md5Utils2.md5File(copy));
        AndroidManifest manifest = ApkParser.create(copy.getPath()).getAndroidManifest();
        assertEquals("com.startnews.plugin", manifest.packageName);
        assertEquals("com.startnews.plugin.NewsPushReceiver", manifest.receivers.get(0).name);
        assertEquals("starnews", manifest.receivers.get(0).intentFilters.get(0).dataList.get(0).scheme);

        // the stand-in has no code: the host hears of the failure and the news page stops its spinner
        assertEquals(1, results.size());
        assertFalse(results.get(0));
        assertFalse(StarNewsShell.isInitSuccess());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test(expected = IllegalArgumentException.class)
    public void initWithAnEmptyHostAppNameIsRefused() {
        StarNewsShell.init(RuntimeEnvironment.getApplication(), 10001, "channel", "", "media", "install", null);
    }

    @Test
    public void initQueueRunsInOrderAfterSuccessAndDropsAfterFailure() {
        final List<String> ran = new ArrayList<>();
        PluginInitManager queue = new PluginInitManager();
        queue.setInitChecker(new PluginInitManager.InitChecker() {
            @Override
            public boolean isInitSuccess() {
                return true;
            }
        });
        queue.addInitTask(task(ran, "a"));
        queue.post(task(ran, "b"));
        queue.runWhenInitialized(task(ran, "c"));
        assertTrue(ran.isEmpty());
        queue.onInitSuccess();
        queue.addPendingTask(task(ran, "d"));
        assertEquals("[a, b, c, d]", ran.toString());

        PluginInitManager failing = new PluginInitManager();
        failing.addInitTask(task(ran, "e"));
        failing.onInitFailed();
        failing.addInitTask(task(ran, "f"));
        assertEquals("[a, b, c, d]", ran.toString());
    }

    @Test
    public void everyHostServiceAnswersByNameWithoutThrowing() {
        PluginServiceImpl services = new PluginServiceImpl();
        String[] names = {"glide_service", "http_service", "download_service", "business_service",
                "statistics_service", "sensors_service", "anticheat_service", "media_sdk_service",
                "uitoast_sdk_service", "permission_sdk_service", "sundry_service"};
        for (String name : names) {
            Object service = services.getServicesDelegatorByName(name);
            assertNotNull(name, service);
            assertTrue(name, service == services.getServicesDelegatorByName(name) || "uitoast_sdk_service".equals(name));
        }
        assertNull(services.getServicesDelegatorByName("media_service"));
        assertNull(services.getServicesDelegatorByName("no_such_service"));
    }

    @Test
    public void fileServiceHandsAFileOfTheAppToTheInstallerThroughItsProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.getInstance().init(app);
        File update = new File(app.getFilesDir(), "startNewsPluginPrivate/update.apk");
        update.getParentFile().mkdirs();
        Files.write(update.toPath(), "plug-in update".getBytes(StandardCharsets.UTF_8));

        ((ISundryDelegator) new PluginServiceImpl().getServicesDelegatorByName("sundry_service")).installApp(update);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("content://com.valtatra.plugin.provider/files/startNewsPluginPrivate/update.apk",
                installer.getDataString());
        assertEquals("plug-in update", Okio.buffer(Okio.source(app.getContentResolver()
                .openInputStream(installer.getData()))).readUtf8());
        assertEquals("share_file_paths", app.getResources().getResourceEntryName(R.xml.share_file_paths));
    }

    private static Runnable task(final List<String> ran, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }
}
