/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Ad event reports: each is logged and the last ones are kept.
 */
package com.selmetix.sdk.base.common.report;

import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.models.BaseAdUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();
    private static final int KEEP = 50;

    private final List<Map<String, String>> mRecent = new ArrayList<>();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(BaseAdUnit adUnit, String code, int adType, String placementId, String category,
                                    Map<String, String> ext) {
        Map<String, String> event = new HashMap<>();
        if (ext != null) {
            event.putAll(ext);
        }
        event.put("ac_type", code);
        event.put("adtype", String.valueOf(adType));
        event.put("placement_id", placementId);
        event.put("category", category);
        if (adUnit != null) {
            event.put("request_id", adUnit.getRequest_id());
        }
        SigmobLog.d("report " + event);
        mRecent.add(event);
        if (mRecent.size() > KEEP) {
            mRecent.remove(0);
        }
    }

    public synchronized List<Map<String, String>> recent() {
        return new ArrayList<>(mRecent);
    }
}
