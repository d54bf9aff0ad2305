package com.valtatra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;

import com.valtatra.R;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.config.SearchEngineConfigFragment;
import com.valtatra.dev.server.DevServer;
import com.valtatra.search.homelogo.HomeLogoController;
import com.valtatra.search.homelogo.event.SearchHomeLogoUpdateEvent;
import com.valtatra.search.searchengine.SearchEngineLoader;
import com.valtatra.search.searchengine.SearchEngineManager;
import com.valtatra.search.searchengine.model.SearchEngineBO;
import com.valtatra.search.suggest.SuggestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Search engines: cloud sync, the user's choice across a sync, the home logo, config screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineTest {

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Before
    public void startServer() {
        DevServer.start();
    }

    @Test
    public void syncSetsEnginesAndSourceAndTheUserChoiceSurvivesTheNextSync() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        SearchEngineLoader.loadSearchConfig();
        idleUntil(() -> "Baidu".equals(SearchEngineManager.getCurrentEngine(context).code));
        assertEquals(3, SearchEngineManager.getEngineList(context).data.size());
        assertEquals("http://api.example/SearchApi/suggest/mobile", SuggestHelper.getSuggestUrl());

        SearchEngineBO sogou = SearchEngineManager.getEngineList(context).data.get(2);
        SearchEngineManager.saveEngine(context, sogou);
        SearchEngineLoader.loadSearchConfig();
        idleUntil(() -> false);
        assertEquals("Sogou", SearchEngineManager.getCurrentEngine(context).code);
        assertEquals(sogou.url, SearchEngineManager.getSearchUrl(context));

        ImageView logo = new ImageView(context);
        new HomeLogoController().setImageView(logo);
        BusProvider.getInstance().post(new SearchHomeLogoUpdateEvent(1, null));
        idleUntil(() -> logo.getDrawable() != null);
        Drawable other = logo.getDrawable();
        SearchEngineManager.saveEngine(context, SearchEngineManager.getEngineList(context).data.get(0));
        BusProvider.getInstance().post(new SearchHomeLogoUpdateEvent(1, null));
        idleUntil(() -> logo.getDrawable() != other);
        assertNotSame(other, logo.getDrawable());
    }

    @Test
    public void configScreenListsTheBuiltInEngines() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SearchEngineConfigFragment()).commitNow();
        ListView list = activity.findViewById(R.id.search_engine_list);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
    }
}
