/*
 * Answers switch queries from the last switch list, which is kept in memory and lazily reloaded
 * from the disk cache when empty. updateCache replaces the in-memory copy, and each query method
 * goes through loadSwitchList.
 */
package com.valtatra.switchlist;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valtatra.cache.CacheRecord;
import com.valtatra.cache.CacheStore;

public class SwitchListCache {
    private static boolean voiceSearchEnabled = true;
    private static boolean homeTipsEnabled = true;

    public static boolean isNotificationBarSwitchOn() {
        // With no list or no data the notification bar counts as on; only a loaded value other
        // than 1 turns it off.
        return loadSwitchList() == null
                || loadSwitchList().data == null
                || loadSwitchList().data.notificationBarSwitch == 1;
    }

    public static boolean isCommercialAdOn() {
        // Unlike the notification check, a missing list or ad section reads as off.
        return loadSwitchList() != null
                && loadSwitchList().data != null
                && loadSwitchList().data.commercialAd != null
                && loadSwitchList().data.commercialAd.switchStatus == 1;
    }

    private static SwitchListBean cachedBean;


    public static void updateCache(SwitchListBean cachedBean) {
        // A null argument is ignored, so an existing copy is never cleared.
        if (cachedBean != null)
        SwitchListCache.cachedBean = cachedBean;
    }

    private static SwitchListBean loadSwitchList() {
        // A failed or empty read leaves the field null, so the next call tries the disk cache
        // again.
        if (cachedBean == null) {
            CacheRecord record = CacheStore.getInstance().query("switch_list");
            if (record != null) {
                String cached = record.getContent();
                if (!TextUtils.isEmpty(cached)) {
                    try {
                        cachedBean = JSON.parseObject(cached, SwitchListBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cachedBean;
    }

}
