/*
 * Stand-in for the ad plug-in protocol's event helper (com.we.event), an outside ad service: the
 * events go to the app's statistics client.
 */
package com.we.event;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.ads.MobileAds;
import com.pelvivia.IWlbClient;
import com.pelvivia.WlbStatistic;

public class WlbEventHelper {

    public static void postWlbEvent(String event) {
        Context context = MobileAds.getContext();
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        IWlbClient client = WlbStatistic.getAppClient(context);
        if (client != null) {
            client.onEvent(event);
        }
    }
}
