package com.selmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetix.sdk.base.models.RewardVideoMacroCommon;
import com.talrafen.internal.AdView;
import com.valtatra.dev.server.DevServer;
import com.we.model.rewardvideo.IRewardVideoListener;
import com.we.model.rewardvideo.RewardVideoModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rewarded video and its reward decision, the ad loader's view, and tracking-URL macros. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Depth-first search for the first TextView whose text starts with prefix. Returns null if
     * none matches.
     */
    private static TextView text(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<String> play(Activity activity, int secondsWatched) throws Exception {
        final List<String> events = new ArrayList<>();
        IRewardVideoListener listener = new IRewardVideoListener() {
            public void onAdFail() { events.add("fail"); }
            public void onAdSuccess() { events.add("loaded"); }
            public void onVideoAdStartPlay() { events.add("start"); }
            public void onVideoAdFinish() { events.add("finish"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
        };
        // Registered before showing so the load event is captured, and unregistered afterwards so
        // a later play does not record into this list.
        RewardVideoModel.registerRewardVideoListener(listener);
        RewardVideoModel.showRewardVideo(activity, RewardVideoModel.PLACEMENT_ID);
        await(() -> events.contains("start"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Advances the clock by the watch time. Sixteen seconds reaches the video's end and three
        // does not, as the asserts require.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondsWatched));
        // The close button is found by its label prefix.
        text(dialog.getWindow().getDecorView(), "关闭").performClick();
        await(() -> events.contains("close"));
        RewardVideoModel.unregisterRewardVideoListener(listener);
        return events;
    }

    @Test
    public void rewardOnlyForAVideoWatchedToTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> early = play(activity, 3);
        // Closing early gives no finish event, and the reward decision depends on that.
        assertEquals(List.of("loaded", "start", "close"), early);
        List<String> full = play(activity, 16);
        assertEquals(List.of("loaded", "start", "finish", "close"), full);
    }

    @Test
    public void adViewInflatesAndShowsTheLoadedAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(activity, Robolectric.buildAttributeSet().build());
        adView.init();
        // The loaded ad is added as the view's only child.
        await(() -> adView.getChildCount() == 1);
        assertTrue(((ImageView) adView.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void macrosAreReplacedLiterally() {
        RewardVideoMacroCommon macro = new RewardVideoMacroCommon();
        // The value contains "$1" and a backslash, which a regex replacement would treat as a
        // group reference and an escape. The assert requires them copied literally.
        macro.addMarcoKey("_CLICKID_", "a$1\\b");
        String url = macro.macroProcess("http://t.example/c?id=_CLICKID_&type=_TYPE_&x=_UNKNOWN_");
        // _TYPE_ gets its default of 1, and unknown macros are left untouched.
        assertEquals("http://t.example/c?id=a$1\\b&type=1&x=_UNKNOWN_", url);
    }
}
