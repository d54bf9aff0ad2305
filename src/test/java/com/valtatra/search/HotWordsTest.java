package com.valtatra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valtatra.R;
import com.valtatra.dev.server.DevServer;
import com.valtatra.history.SearchHistoryManager;
import com.valtatra.home.ui.HomePageWebViewActivity;
import com.valtatra.search.hotwords.HotWordsLoader;
import com.valtatra.search.hotwords.HotWordsNotifier;
import com.valtatra.search.hotwords.HotWordsRepository;
import com.valtatra.search.hotwords.db.HotWordsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** Hot words: fetch into hot_words.db, notification widget, click opens and records. */
@RunWith(RobolectricTestRunner.class)
public class HotWordsTest {

    private static final String SHENMA = "https://yz.m.sm.cn/s?from=SHENMA_PARTNER_ID&q=";

    @Test
    public void fetchedWordsShowInTheNotificationAndAClickSearchesAndRecords() throws Exception {
        DevServer.start();
        AtomicBoolean loaded = new AtomicBoolean();
        HotWordsLoader.fetchHotWords(() -> loaded.set(true));
        for (int i = 0; i < 100 && !loaded.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        HotWordsEntity word = HotWordsRepository.getFirstHotWord(0);
        assertEquals("今日天气", word.title);

        HotWordsNotifier.setNotificationEnabled(RuntimeEnvironment.getApplication(), true);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(12);
        assertNotNull(shown);
        assertEquals("10001", shown.getChannelId());
        assertEquals(R.layout.notification_search_bar, shown.contentView.getLayoutId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomePageWebViewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(SHENMA + URLEncoder.encode("热门电影", "UTF-8"), tap.getStringExtra(HomePageWebViewActivity.ARG_URL));

        SearchHistoryManager.getInstance().clearRecords();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HotWordsNotifier.onHotWordClicked(home, word, 3);
        assertEquals(SHENMA + URLEncoder.encode("今日天气", "UTF-8"),
                shadowOf(home).getNextStartedActivity().getStringExtra(HomePageWebViewActivity.ARG_URL));
        assertEquals(1, SearchHistoryManager.getInstance().countRecords());
        assertEquals("火车票查询", HotWordsRepository.getFirstHotWord(0).title);
    }
}
