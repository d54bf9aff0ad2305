package com.galdetix.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.h5page.BridgeTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gold-coin toast shows "+N" over the page for 2.36 s, then goes. */
@RunWith(RobolectricTestRunner.class)
public class CoinToastTest {

    @Test
    public void showsTheCoinsThenGoes() throws Exception {
        // a toast an earlier test left showing (statics outlive a test's application) holds the next one back
        java.lang.reflect.Field showing = CoinToast.class.getDeclaredField("sShowing");
        showing.setAccessible(true);
        showing.set(null, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        CoinToast.show(activity, 10);
        shadowOf(Looper.getMainLooper()).idle();
        CoinToastView toast = BridgeTestSupport.find(content, CoinToastView.class);
        assertEquals("+10金币", ((TextView) toast.findViewById(R.id.coin)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(BridgeTestSupport.find(content, CoinToastView.class));
    }

    @Test
    public void aToastForAnActivityFinishedBeforeItShowsDoesNotHoldBackTheNext() throws Exception {
        java.lang.reflect.Field showing = CoinToast.class.getDeclaredField("sShowing");
        showing.setAccessible(true);
        showing.set(null, false);
        Activity leaving = Robolectric.buildActivity(Activity.class).setup().get();
        CoinToast.show(leaving, 5);
        leaving.finish();
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        CoinToast.show(activity, 10);
        shadowOf(Looper.getMainLooper()).idle();
        CoinToastView toast = BridgeTestSupport.find(content, CoinToastView.class);
        assertNotNull("no coin toast shown", toast);
        assertEquals("+10金币", ((TextView) toast.findViewById(R.id.coin)).getText().toString());
    }
}
