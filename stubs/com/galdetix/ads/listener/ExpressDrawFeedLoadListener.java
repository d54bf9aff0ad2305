/*
 * Stand-in for the ads SDK shell's draw-feed load callback (com.galdetix.ads.listener).
 */
package com.galdetix.ads.listener;

import com.galdetix.ads.bean.ExpressDrawFeedEntity;

import java.util.List;

public interface ExpressDrawFeedLoadListener {

    void onError(int code, String message);

    void onExpressDrawFeedLoad(List<ExpressDrawFeedEntity> list);
}
