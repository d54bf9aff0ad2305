package com.valtatra.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.download.downloads.ApkInstallTracker;
import com.valtatra.download.downloads.DownloadReceiver;
import com.valtatra.download.downloads.DownloadService;
import com.valtatra.download.downloads.Downloads;
import com.valtatra.download.ui.DownLoadDirChoseActivity;
import com.valtatra.download.ui.DownLoadDirManagerActivity;
import com.valtatra.download.ui.DownLoadPagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The download centre, the folder chooser, the file browser and install tracking. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCentreTest extends DownloadTestBase {

    private static File file(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        return file;
    }

    /** Stores a download of 100 bytes and hands it to the service, as a new download is. */
    private void insert(String name, String path, int status) {
        Downloads row = new Downloads();
        row.uri = fileUrl(name, 100);
        row._data = path;
        row.title = name;
        row.status = status;
        long id = DownloadDbManager.getInstance().insertDownload(row);
        service.get().onStartCommand(new Intent().putExtra("action", DownloadService.ACTION_INSERT_MANAGER)
                .putExtra("id", id), 0, 1);
    }

    private Activity openPage() {
        shadowOf(AppContext.getContext()).setComponentNameAndServiceForBindService(
                new ComponentName(AppContext.getContext(), DownloadService.class), service.get().onBind(null));
        return Robolectric.buildActivity(DownLoadPagerActivity.class).setup().get();
    }

    @Test
    public void listShowsDownloadsThenEditSelectAllDeletes() throws Exception {
        File[] files = {file("ValtatraDownload/other/a.txt"), file("ValtatraDownload/other/b.txt")};
        for (File f : files) {
            insert(f.getName(), f.getPath(), 200);
        }
        Activity page = openPage();
        shadowOf(Looper.getMainLooper()).idle();
        TextView header = page.findViewById(R.id.download_header_text);
        assertEquals(page.getString(R.string.download_list_header_count, 2), header.getText().toString());

        page.findViewById(R.id.download_edit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        page.findViewById(R.id.download_select_all).performClick();
        page.findViewById(R.id.download_delete).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.deleteFileCheckBox)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        deliver();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DownloadDbManager.getInstance().queryAll().isEmpty());
        assertFalse(files[0].exists() || files[1].exists());
        assertEquals(page.getString(R.string.download_list_header_count, 0), header.getText().toString());
    }

    /** On a screen tall enough for every row, the cut-short list takes a new download in place of its third. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void downloadAddedToTheCutShortListTakesThePlaceOfTheLastShown() throws Exception {
        Activity page = openPage();
        for (String name : new String[] {"a.txt", "b.txt", "c.txt", "d.txt"}) {
            insert(name, null, 190);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView header = page.findViewById(R.id.download_header_text);
        assertEquals(page.getString(R.string.download_list_header_count, 4), header.getText().toString());
    }

    @Test
    public void folderChooserReturnsAFolderWithEnoughSpace() {
        String root = Environment.getExternalStorageDirectory().getPath();
        Intent intent = new Intent(AppContext.getContext(), DownLoadDirChoseActivity.class)
                .putExtra("filePath", root).putExtra("contentLength", 1000L);
        Activity chooser = Robolectric.buildActivity(DownLoadDirChoseActivity.class, intent).setup().get();
        chooser.findViewById(R.id.buttonConfirm).performClick();
        assertEquals(DownLoadDirChoseActivity.ResultCode, shadowOf(chooser).getResultCode());
        assertEquals(root, shadowOf(chooser).getResultIntent().getStringExtra(DownLoadDirChoseActivity.KEY_FOLDERNAME));

        intent.putExtra("contentLength", Long.MAX_VALUE);
        chooser = Robolectric.buildActivity(DownLoadDirChoseActivity.class, intent).setup().get();
        chooser.findViewById(R.id.buttonConfirm).performClick();
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void fileBrowserOpensAFileForOtherApps() throws Exception {
        File text = file("ValtatraDownload/other/notes.txt");
        Intent intent = new Intent(AppContext.getContext(), DownLoadDirManagerActivity.class)
                .putExtra("extraPath", Uri.fromFile(text).toString());
        Activity browser = Robolectric.buildActivity(DownLoadDirManagerActivity.class, intent).setup().get();
        ListView list = browser.findViewById(R.id.list_dir);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);

        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals("content", open.getData().getScheme());
    }

    @Test
    public void installedPackageEndsItsTracking() {
        ApkInstallTracker.saveInstallTime("com.example.game", 7);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        new DownloadReceiver().onReceive(AppContext.getContext(), added);
        assertEquals(-1, ApkInstallTracker.getInstallTime("com.example.game"));
    }
}
