package com.valtatra.usercenter;

import com.valtatra.dev.TestWait;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.dev.server.DevServer;
import com.valtatra.event.IntValueEvent;
import com.valtatra.usercenter.account.AccountLogoutHelper;
import com.zendevan.library1.AccountClientTest;
import com.zendevan.library1.model.User;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The Mine tab: login panel or account, its rows, the cloud banner, login events. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    private static String opens(FragmentActivity host, int row) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(row).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        return next.getComponent().getShortClassName() + " " + next.getIntExtra("NEXT_ACTION", -9);
    }

    @Test
    public void rowsBannerAndLoginEvents() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserCenterFragment.newInstance()).commitNow();
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_login).getVisibility());
        TestWait.await(() -> host.findViewById(R.id.img_banner).getVisibility() == View.VISIBLE);

        assertEquals(".download.ui.DownLoadPagerActivity -9", opens(host, R.id.download_manager_bar));
        assertEquals(".settings.SettingsActivity -9", opens(host, R.id.base_settings_bar));
        assertEquals(".settings.AboutActivity -9", opens(host, R.id.about_bar));
        assertEquals("com.welvalor.sdk.activity.FeedbackMainActivity -9", opens(host, R.id.feedback_bar));
        assertEquals(".usercenter.account.ui.UserCenterActivity 1", opens(host, R.id.star_task_center_go_login));

        User user = new User();
        user.setId(7500);
        user.setPhone("13812345678");
        AccountLogoutHelper.saveLoginInfo(user, "I=abc");
        BusProvider.getInstance().post(new IntValueEvent(1));
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_user_info).getVisibility());
        assertEquals("138****5678", ((TextView) host.findViewById(R.id.tv_user_phone_num)).getText().toString());
        assertEquals(".usercenter.account.ui.UserCenterActivity 4", opens(host, R.id.user_info_view));
        // the account's avatar replaces the placeholder (Picasso batches its results on the clock)
        final ImageView head = (ImageView) host.findViewById(R.id.img_user_head);
        TestWait.await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return head.getDrawable() instanceof BitmapDrawable;
        });

        AccountManager.getInstance().logout();
        BusProvider.getInstance().post(new IntValueEvent(2));
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_login).getVisibility());
    }
}
