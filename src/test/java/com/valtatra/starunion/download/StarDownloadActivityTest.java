package com.valtatra.starunion.download;

import static com.valtatra.dev.TestWait.await;
import static com.valtatra.h5page.BridgeTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valtatra.common.AppContext;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.account.model.AccountModel;
import com.valtatra.dev.server.DevServer;
import com.valtatra.starunion.download.activities.StarDownloadActivity;
import com.valtatra.starunion.reward.RewardDialogs;
import com.valtatra.starunion.taskcenter.TaskCenterManager;
import com.valtatra.webview.BrowserWebView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The quiz page: the JS object quiz reports finishTask and tells the page notifyQuizResult. */
@RunWith(RobolectricTestRunner.class)
public class StarDownloadActivityTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }


    @Test
    public void finishedQuizIsReportedAndAnswered() throws Exception {
        AccountModel account = new AccountModel();
        // A saved account is needed before finishTask can be reported.
        account.cookie = "I=dGVzdA";
        account.passId = "10001";
        AccountManager.getInstance().saveAccount(account);
        StarDownloadActivity.startStarAppActivity(AppContext.getContext(), "http://portal.example/h5/task/index.html", "", "h5_answer");
        // The launch helper only starts an intent; the activity is then built from that intent.
        Intent started = shadowOf(AppContext.getContext()).getNextStartedActivity();
        StarDownloadActivity activity = Robolectric.buildActivity(StarDownloadActivity.class, started).setup().get();
        BrowserWebView web = find(activity.getWindow().getDecorView(), BrowserWebView.class);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://portal.example/h5/task/index.html", shadow.getLastLoadedUrl());

        // The page reaches this object through the JavaScript name "quiz".
        StarAnswerGoldImpl quiz = (StarAnswerGoldImpl) shadow.getJavascriptInterface("quiz");
        quiz.onQuizComplete();
        await(() -> shadow.getLastEvaluatedJavascript() != null);
        // 1 means the server accepted the report. The evaluated script is the failure message.
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().startsWith("notifyQuizResult(1, "));

        // The task list served afterwards shows the quiz done; an install without that list
        // reports it again and the server refuses.
        await(() -> RewardDialogs.isTaskFinished(6));
        // Clearing the cache removes the local record of the finished quiz. The second report then
        // goes to the server, which answers -1.
        TaskCenterManager.getInstance().clearCache();
        quiz.onQuizComplete();
        await(() -> shadow.getLastEvaluatedJavascript().startsWith("notifyQuizResult(-1, "));
    }
}
