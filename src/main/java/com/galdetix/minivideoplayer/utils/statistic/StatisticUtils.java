package com.galdetix.minivideoplayer.utils.statistic;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.minivideoplayer.MiniVideoSDK;
import com.pelvivia.IWlbClient;
import com.pelvivia.WlbStatistic;

/**
 * Sends the player SDK's events to the app's statistics client.
 */
public class StatisticUtils {

    public static void onWuLinBangEvent(String eventName) {
        Application application = MiniVideoSDK.getInstance().getApplication();
        // Empty names, a missing application and an absent client all drop the event silently.
        if (TextUtils.isEmpty(eventName) || application == null) {
            return;
        }
        IWlbClient client = WlbStatistic.getAppClient(application);
        if (client != null) {
            client.onEvent(eventName);
        }
    }
}
