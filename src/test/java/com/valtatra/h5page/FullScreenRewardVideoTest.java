package com.valtatra.h5page;

import static com.valtatra.h5page.BridgeTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valtatra.common.AppContext;
import com.valtatra.webview.BrowserBridgeWebView;
import com.we.model.rewardvideo.RewardVideoModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** A rewarded video shown over the full-screen H5 page reports its reward to the page. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenRewardVideoTest {
    private static final String URL = "http://portal.example/h5/task/index.html";

    /**
     * Filled across both pumpUntil calls, so it holds every script the page got during the test,
     * in order.
     */
    private final List<String> scripts = new ArrayList<>();

    /** Runs main-thread tasks one by one, keeping each script the page is sent, until it gets {@code last}. */
    private void pumpUntil(ShadowWebView shadow, String last) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Up to 5000 rounds. One task at a time lets every intermediate script be seen; idle()
        // would run them all and leave only the last visible.
        for (int i = 0; i < 5000 && !String.valueOf(shadow.getLastEvaluatedJavascript()).contains(last); i++) {
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                Thread.sleep(5);
            }
            String js = shadow.getLastEvaluatedJavascript();
            // A script equal to the one just recorded is skipped, so a repeat in a row is logged
            // once.
            if (js != null && (scripts.isEmpty() || !scripts.get(scripts.size() - 1).equals(js))) {
                scripts.add(js);
            }
        }
        assertTrue("page never got " + last, String.valueOf(shadow.getLastEvaluatedJavascript()).contains(last));
    }

    @Test
    public void completedRewardReachesThePage() throws Exception {
        BridgeWebViewActivity activity = Robolectric.buildActivity(BridgeWebViewActivity.class,
                new Intent(AppContext.getContext(), BridgeWebViewActivity.class)
                        .putExtra(BridgeWebViewActivity.KEY_JUMP_URL, URL)
                        .putExtra(BridgeWebViewActivity.KEY_FULLSCREEN, BridgeWebViewActivity.MODE_FULL_SCREEN))
                .setup().get();
        BrowserBridgeWebView web = find(activity.getWindow().getDecorView(), BrowserBridgeWebView.class);
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onPageStarted(web, URL, null);
        shadow.getWebViewClient().onPageFinished(web, URL);

        RewardVideoModel.showRewardVideo(activity, RewardVideoModel.PLACEMENT_ID);
        pumpUntil(shadow, "onVideoAdStartPlay");
        // Moves the main looper clock 16 s ahead so timed tasks of the playing video run before
        // the close button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        ArrayList<View> close = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT);
        // Throws if the dialog shows no "关闭" text.
        close.get(0).performClick();
        pumpUntil(shadow, "onAdClose");

        // The status JSON is a string inside the JS call, so its quotes arrive escaped.
        String finish = "WebViewJavascriptBridge._onCall(\"notifyRewardVideoStatus\","
                + "\"{\\\"code\\\":200,\\\"status\\\":\\\"onVideoAdFinish\\\"}\"";
        // The finish status must reach the page exactly once.
        assertEquals(1, scripts.stream().filter(s -> s.startsWith(finish)).count());
        // The close status is the last script the page received.
        assertTrue(scripts.get(scripts.size() - 1).contains("\\\"status\\\":\\\"onAdClose\\\""));
    }
}
