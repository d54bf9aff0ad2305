package com.valtatra.update;

import com.valtatra.dev.TestWait;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.upgradecore.base.DialogPage;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradeui.R;
import com.valtatra.common.base.BaseActivity;
import com.valtatra.dev.server.DevServer;
import com.zendevan.library1.AccountClientTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okio.Okio;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Upgrade checks against the server's upgrade data, the dialog screen, the install, the interval gate. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /** Records the steps of an upgrade flow. */
    static class Steps extends UpgradeHelper.UpgradeLogCallback {
        final List<String> steps = new ArrayList<>();

        @Override
        public void onStartUpgrade() {
            steps.add("start");
        }

        @Override
        public void onFinishUpgrade() {
            steps.add("finish");
        }

        @Override
        public void onResponseUpgrade(UpgradeResponse response) {
            steps.add("response " + response.versionName);
        }

        @Override
        public void onUpdateDialogShow() {
            steps.add("dialog");
        }
    }

    private Application app;

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        UpgradeHelper.init();
    }

    @Test
    public void checkWithUiOpensTheUpgradeDialog() throws Exception {
        final Steps steps = new Steps();
        UpgradeHelper.checkUpdateWithUi(Robolectric.buildActivity(BaseActivity.class).setup().get(), steps);
        TestWait.await(() -> steps.steps.contains("dialog"));
        assertEquals("[start, response 1.1, dialog]", steps.steps.toString());

        Intent dialog = shadowOf(app).getNextStartedActivity();
        DialogAppInstallForUpdateActivity screen = Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, dialog)
                .setup().get();
        assertEquals("1.1", ((TextView) screen.findViewById(R.id.tv_version_code)).getText().toString());
    }

    @Test
    public void dialogScreenShowsEachOfItsFourPages() {
        UpgradeResponse response = new UpgradeResponse();
        response.versionCode = 2;
        response.versionName = "1.1";
        int[] layouts = {R.id.bt_confirm_update, R.id.update2345_confirm, R.id.tv_download_finish,
                R.id.update2345_load_progressBar};
        for (int type = 1; type <= 4; type++) {
            Intent intent = new Intent().putExtra("type", type).putExtra("response", JSON.toJSONString(response));
            DialogAppInstallForUpdateActivity screen = Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class,
                    intent).setup().get();
            assertTrue("page " + type, screen.findViewById(layouts[type - 1]) != null);
            assertEquals(type == 3, screen.isInstallPage());
        }
    }

    @Test
    public void downloadedPackageGoesToTheInstallerAsAContentUri() throws Exception {
        UpgradeResponse response = new UpgradeResponse();
        response.versionCode = 2;
        response.downloadUrl = "https://update.example/apk/valtatra-1.1.apk";
        Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class,
                new Intent().putExtra("type", DialogPage.TYPE_DOWNLOAD).putExtra("response", JSON.toJSONString(response)))
                .setup();
        TestWait.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        DialogAppInstallForUpdateActivity install = Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(install.isInstallPage());
        install.findViewById(R.id.bt_confirm_update).performClick();

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("content://com.valtatra.fileprovider/cache/upgrade_2.apk", installer.getDataString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] read = Okio.buffer(Okio.source(app.getContentResolver().openInputStream(installer.getData())))
                .readByteArray();
        assertTrue(read.length > 0);
        assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), "upgrade_2.apk").toPath()), read);
    }

    @Test
    public void recreatedDownloadScreenMovesOnToTheInstallPage() throws Exception {
        UpgradeResponse response = new UpgradeResponse();
        response.versionCode = 2;
        response.downloadUrl = "https://update.example/apk/valtatra-1.1.apk";
        ActivityController<DialogAppInstallForUpdateActivity> screen = Robolectric.buildActivity(
                DialogAppInstallForUpdateActivity.class, new Intent().putExtra("type", DialogPage.TYPE_DOWNLOAD)
                        .putExtra("response", JSON.toJSONString(response))).create().recreate();
        TestWait.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(screen.get().isFinishing());
        assertTrue(Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().isInstallPage());
    }

    @Test
    public void quietChecksWaitForTheInterval() throws Exception {
        final Steps first = new Steps();
        UpgradeManager.checkUpdate(app, false, first);
        TestWait.await(() -> first.steps.contains("dialog"));
        Steps second = new Steps();
        UpgradeManager.checkUpdate(app, false, second);
        assertEquals("[finish]", second.steps.toString());
    }

    @Test
    public void onlyANewerVersionWithAPackageIsAnUpdate() {
        UpgradeResponse response = new UpgradeResponse();
        response.versionCode = 5;
        response.downloadUrl = "https://update.example/apk/a.apk";
        assertTrue(response.isNewerThan(4));
        assertFalse(response.isNewerThan(5));
        assertFalse(response.isNewerThan(6));
        response.downloadUrl = "";
        assertFalse(response.isNewerThan(4));
    }
}
