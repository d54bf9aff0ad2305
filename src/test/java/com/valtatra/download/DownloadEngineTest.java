package com.valtatra.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.download.downloads.ActiveCounter;
import com.valtatra.download.downloads.DownloadManager;
import com.valtatra.download.downloads.DownloadReceiver;
import com.valtatra.download.downloads.DownloadService;
import com.valtatra.download.downloads.DownloadStatus;
import com.valtatra.download.downloads.Downloads;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The download engine's jobs and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest extends DownloadTestBase {

    private Downloads row(String url) {
        return DownloadDbManager.getInstance().queryByUrl(url);
    }

    @Test
    public void webPageDownloadAsksThenSavesIntoTheFolderForItsType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = fileUrl("game.apk", 300000);
        com.valtatra.webview.BrowserWebView page = new com.valtatra.webview.BrowserWebView(activity);
        new com.valtatra.home.webview.WebViewController(page, null, null);
        shadowOf(page).getDownloadListener().onDownloadStart(url, "agent", null,
                "application/vnd.android.package-archive", 300000);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        long id = row(url)._id;
        NotificationManager nm = (NotificationManager) AppContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Done when the service has handled the finish: the notification says so.
        await(() -> status(id) == 200 && shadowOf(nm).getNotification((int) id) != null);
        File file = new File(row(url)._data);
        assertEquals(300000, file.length());
        assertTrue(file.getPath(), file.getParent().endsWith(DownloadStatus.getApkDir()));
    }

    @Test
    public void imageSaveIsQueuedAtOnceIntoTheImageFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = fileUrl("cat.jpg", 5000);
        com.valtatra.webview.BrowserWebView page = new com.valtatra.webview.BrowserWebView(activity);
        activity.setContentView(page);
        shadowOf(page).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, url));
        com.valtatra.home.WebViewLongPressHelper.onWebViewLongClick(page, 1);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button_saveimage).performClick();

        await(() -> row(url) != null && status(row(url)._id) == 200);
        assertTrue(row(url)._data.contains(DownloadStatus.getImgDir()));
    }

    @Test
    public void atMostThreeRunAtOnceAndTheFourthFollows() throws Exception {
        long[] ids = new long[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = DownloadManager.getInstance().enqueue(new DownloadManager.Request2(
                    android.net.Uri.parse(fileUrl("big" + i + ".bin", 24L * 1024 * 1024))));
        }
        deliver();
        int running = 0;
        for (long id : ids) {
            running += status(id) == 192 ? 1 : 0;
        }
        assertEquals(3, running);
        assertEquals(190, status(ids[3]));

        await(() -> status(ids[0]) == 200 && status(ids[1]) == 200 && status(ids[2]) == 200
                && status(ids[3]) == 200);
        assertEquals(0, ActiveCounter.getInstance().runningCount.get());
    }

    /** A paused download whose partial file carries a mark: resuming keeps the mark. */
    @Test
    public void resumeAsksForTheRestWithRange() throws Exception {
        String url = fileUrl("movie.mp4", 200000);
        long id = DownloadManager.getInstance().resume(new DownloadManager.Request2(android.net.Uri.parse(url)));
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "ValtatraDownload/video");
        dir.mkdirs();
        File partial = new File(dir, "movie.mp4");
        try (RandomAccessFile out = new RandomAccessFile(partial, "rw")) {
            out.write(new byte[70000]);
        }
        Downloads stored = row(url);
        stored._data = partial.getPath();
        stored.etag = "\"movie.mp4-200000\"";
        stored.total_bytes = 200000;
        stored.current_bytes = 70000;
        DownloadDbManager.getInstance().updateDownload(stored);
        deliver();

        DownloadManager.getInstance().restartById(id);
        await(() -> status(id) == 200);
        assertEquals(200000, partial.length());
        try (RandomAccessFile in = new RandomAccessFile(partial, "r")) {
            assertEquals(0, in.read());
            in.seek(70000);
            assertEquals((byte) ("movie.mp4".hashCode() * 31 + 70000L * 7), (byte) in.read());
        }
    }

    /** A partial file past 2 GB (sparse: it takes no room) resumes from its own length. */
    @Test
    public void resumePastTwoGigabytesAsksFromTheFileLength() throws Exception {
        long size = (1L << 31) + 130000;
        String url = fileUrl("big.mp4", size);
        long id = DownloadManager.getInstance().resume(new DownloadManager.Request2(android.net.Uri.parse(url)));
        File partial = new File(android.os.Environment.getExternalStorageDirectory(), "ValtatraDownload/video/big.mp4");
        partial.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(partial, "rw")) {
            out.setLength(size - 60000);
        }
        Downloads stored = row(url);
        stored._data = partial.getPath();
        stored.etag = "\"big.mp4-" + size + "\"";
        stored.total_bytes = size;
        stored.current_bytes = size - 60000;
        DownloadDbManager.getInstance().updateDownload(stored);
        deliver();

        DownloadManager.getInstance().restartById(id);
        await(() -> status(id) == 200);
        assertEquals(size, partial.length());
        partial.delete();
    }

    @Test
    public void userPauseKeepsTheFileAndSurvivesReconnect() throws Exception {
        String url = fileUrl("paused.zip", 48L * 1024 * 1024);
        long id = DownloadManager.getInstance().enqueue(new DownloadManager.Request2(android.net.Uri.parse(url)));
        await(() -> !android.text.TextUtils.isEmpty(row(url)._data) && new File(row(url)._data).length() > 0);
        DownloadManager.getInstance().pause(id);
        await(() -> status(id) == 193);
        File partial = new File(row(url)._data);
        assertTrue(partial.length() > 0 && partial.length() < 48L * 1024 * 1024);

        Intent online = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        online.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ((ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        new DownloadReceiver().onReceive(AppContext.getContext(), online);
        deliver();
        Thread.sleep(300);
        deliver();
        assertEquals(193, status(id));
        // Also after the service was restarted.
        service.destroy();
        service = Robolectric.buildService(DownloadService.class).create();
        service.get().onStartCommand(new Intent().putExtra("action", DownloadService.ACTION_NET_CONNECT)
                .putExtra("isConnect", true), 0, 1);
        Thread.sleep(300);
        deliver();
        assertEquals(193, status(id));
    }

    /** The running download's notification carries a pause button that reaches the service. */
    @Test
    public void notificationPausesTheDownload() throws Exception {
        String url = fileUrl("long.bin", 48L * 1024 * 1024);
        long id = DownloadManager.getInstance().enqueue(new DownloadManager.Request2(android.net.Uri.parse(url)));
        await(() -> !android.text.TextUtils.isEmpty(row(url)._data) && new File(row(url)._data).length() > 0);
        // the service reports progress about every 1.5 s
        NotificationManager nm = (NotificationManager) AppContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification((int) id) != null);

        android.app.Notification.Action pause = shadowOf(nm).getNotification((int) id).actions[0];
        new DownloadReceiver().onReceive(AppContext.getContext(), shadowOf(pause.actionIntent).getSavedIntent());
        await(() -> status(id) == 193);
    }

    @Test
    public void failedDownloadKeepsItsErrorUntilRetried() throws Exception {
        String url = fileUrl("retry.bin", 10000);
        long id;
        com.valtatra.dev.server.DevServer.stop();
        try {
            id = DownloadManager.getInstance().enqueue(new DownloadManager.Request2(android.net.Uri.parse(url)));
            await(() -> DownloadStatus.isClientErrorCode(status(id)));
        } finally {
            com.valtatra.dev.server.DevServer.start();
        }
        DownloadManager.getInstance().retry(id);
        await(() -> status(id) == 200);
        assertEquals(10000, new File(row(url)._data).length());
    }

    @Test
    public void historyKeepsTheNewestThousandRows() {
        for (int i = 0; i < 1003; i++) {
            Downloads row = new Downloads();
            row.uri = "http://dl.example/old" + i;
            row.status = 200;
            DownloadDbManager.getInstance().insertDownload(row);
        }
        service.get().onStartCommand(new Intent(AppContext.getContext(), DownloadService.class), 0, 1);

        assertEquals(1000, DownloadDbManager.getInstance().queryAll().size());
        assertEquals(null, row("http://dl.example/old2"));
        assertNotNull(row("http://dl.example/old3"));
    }

    /** The plug-in's and the video player's download library hands on to this engine. */
    @Test
    public void pluginDownloadServiceSavesIntoItsFolderAndReportsSuccess() throws Exception {
        File dir = new File(AppContext.getContext().getFilesDir(), "mini_video_download");
        dir.mkdirs();
        com.providers.downloads.DownloadManager.Request request =
                new com.providers.downloads.DownloadManager.Request(fileUrl("player.zip", 20000));
        request.setDestinationUri(android.net.Uri.parse(dir.getAbsolutePath()));
        java.util.List<com.providers.downloads.DownloadInfo> done = new java.util.ArrayList<>();
        com.providers.downloads.DownloadManager.getInstance(AppContext.getContext()).enqueue(request,
                new com.providers.downloads.DownloadListener() {
                    @Override
                    public void notifyEntity(com.providers.downloads.DownloadInfo info) {
                        if (info.status == com.providers.downloads.DownloadInfo.STATUS_SUCCESSFUL) {
                            done.add(info);
                        }
                    }
                });

        await(() -> !done.isEmpty());
        assertEquals(new File(dir, "player.zip").getPath(), done.get(0).filePath);
        assertEquals(20000, new File(done.get(0).filePath).length());
    }
}
