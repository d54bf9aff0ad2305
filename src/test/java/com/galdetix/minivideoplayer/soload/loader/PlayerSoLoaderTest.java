package com.galdetix.minivideoplayer.soload.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdetix.minivideoplayer.MiniVideoSDK;
import com.galdetix.minivideoplayer.soload.callback.SoLoadCallback;
import com.galdetix.minivideoplayer.utils.FileUtils;
import com.valtatra.common.AppContext;
import com.valtatra.download.DownloadTestBase;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player libraries: asked for, downloaded through the app's engine, MD5-checked, unzipped and checked again. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSoLoaderTest extends DownloadTestBase {
    private final List<String> results = new ArrayList<>();

    /**
     * Waits until either callback method has recorded a result.
     */
    private void await(List<String> list) throws InterruptedException {
        await(() -> !list.isEmpty());
    }

    private void start() throws Exception {
        // the SDK and the loader are singletons that outlive one test's application
        for (Class<?> type : new Class<?>[]{MiniVideoSDK.class, PlayerSoLoader.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MiniVideoSDK.getInstance().init(AppContext.getContext(), false);
        MiniVideoSDK.getInstance().addSoLoadCallback("test", new SoLoadCallback() {
            @Override
            public void onCompletion() {
                results.add("done");
            }

            @Override
            public void onFailed(int errCode) {
                results.add("failed " + errCode);
            }
        });
    }

    /** Queues the test's tag for the next result, as loadSo does, without starting a load. */
    @SuppressWarnings("unchecked")
    private static void queue() throws Exception {
        java.lang.reflect.Field tags = MiniVideoSDK.class.getDeclaredField("mCallbackTagList");
        tags.setAccessible(true);
        ((List<String>) tags.get(MiniVideoSDK.getInstance())).add("test");
    }

    @Test
    public void librariesArriveCheckedAndUnzipped() throws Exception {
        start();
        MiniVideoSDK.getInstance().loadSo("test");
        await(results);
        assertEquals("done", results.get(0));
        File libs = new File(FileUtils.getLibsDir());
        // player.txt is the manifest of per-library MD5s, in the shape written further down.
        for (String lib : new String[]{"libijkffmpeg.so", "libijksdl.so", "libijkplayer.so", "player.txt"}) {
            assertTrue(lib, new File(libs, lib).isFile());
        }
        // the test libraries are not loadable on this machine, so the player stays unavailable
        assertFalse(MiniVideoSDK.getInstance().isPlayerSoAvailabled());
    }

    @Test
    public void zipAndLibraryChecksRejectChangedFiles() throws Exception {
        start();
        // Results go only to queued tags. Without this, the failure from calling verifyZipMd5
        // directly would reach no callback.
        queue();
        PlayerSoLoader loader = PlayerSoLoader.getInstance();
        File zip = new File(FileUtils.getDownloadDir(), "player.zip");
        Files.write(zip.toPath(), "not the zip".getBytes(StandardCharsets.UTF_8));
        Method verifyZip = BaseSoLoader.class.getDeclaredMethod("verifyZipMd5", String.class, String.class);
        verifyZip.setAccessible(true);
        // The expected MD5 cannot match the written text, so this should report error 4 and delete
        // the zip.
        verifyZip.invoke(loader, "0123456789abcdef0123456789abcdef", zip.getPath());
        await(results);
        assertEquals("failed 4", results.get(0));
        assertFalse(zip.exists());

        results.clear();
        queue();
        File libs = new File(FileUtils.getLibsDir());
        libs.mkdirs();
        // The content no longer matches the manifest MD5, so verifySoMd5 should report error 5 and
        // remove the whole libs directory.
        Files.write(new File(libs, "libijksdl.so").toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(libs, "player.txt").toPath(),
                "{\"data\":[{\"soName\":\"libijksdl.so\",\"md5\":\"0123456789abcdef0123456789abcdef\"}]}"
                        .getBytes(StandardCharsets.UTF_8));
        loader.verifySoMd5();
        await(results);
        // Results were cleared after the zip check, so the last entry is this check's outcome.
        assertEquals("failed 5", results.get(results.size() - 1));
        assertFalse(libs.exists());
    }
}
