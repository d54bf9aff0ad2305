package com.valtatra.starunion.reward;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valtatra.common.AppContext;
import com.valtatra.dev.server.DevServer;
import com.valtatra.home.ui.HomePageActivity;
import com.valtatra.starunion.taskcenter.TaskCenterManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A reading task's jump from the task centre shows the news list and, once, the reading-time dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReadTimeDialogTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    @Test
    public void readingJumpShowsTheReadTimeDialogOnce() throws Exception {
        TaskCenterManager.getInstance().refresh(true);
        // Waits for the task list, up to 500 rounds of 20 ms. The reading jump needs it.
        for (int i = 0; i < 500 && TaskCenterManager.getInstance().getTaskInfo() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent jump = new Intent(AppContext.getContext(), HomePageActivity.class)
                .setAction("action_from_task_center").putExtra("task_center_jump", 4);
        Robolectric.buildActivity(HomePageActivity.class, jump).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialogs.ReadTimeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().dismiss();
        // A second launch with the same jump must not show the dialog again. The latest dialog is
        // still the dismissed one.
        Robolectric.buildActivity(HomePageActivity.class, jump).setup();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
