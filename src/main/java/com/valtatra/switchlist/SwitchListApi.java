/*
 * Requests the switch list from the server and, on success, spreads it into preferences, the disk
 * cache and the in-memory SwitchListCache. fetchSwitchList hands a SwitchListCallback to
 * ApiClient. onSuccess stores the ad exposure count and the voice search flags, saves the body as
 * JSON and refreshes the hot-word notification.
 */
package com.valtatra.switchlist;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.okhttp.manager.callback.BaseCallback;
import com.valtatra.cache.CacheRecord;
import com.valtatra.cache.CacheStore;
import com.valtatra.common.event.SearchHomeTopTipsUpdateEvent;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.netparams.ApiClient;
import com.valtatra.search.hotwords.HotWordsNotifier;

public class SwitchListApi {

    public static void fetchSwitchList() {
        ApiClient.fetchSwitchList(new SwitchListCallback());
    }

    private static class SwitchListCallback extends BaseCallback<SwitchListBean>{
        @Override
        public void onFinish() {
            super.onFinish();
            // The home top-tips update event is posted without looking at the response, so
            // listeners are notified even when onSuccess stored nothing.
            BusProvider.getInstance().post(new SearchHomeTopTipsUpdateEvent(1, "SwitchListCallback"));
        }

        @Override
        public void onSuccess(Response<SwitchListBean> response) {
            if (response == null) return;
            SwitchListBean switchListBean = response.body();
            if (switchListBean == null) return;
            if (switchListBean != null && switchListBean.data != null && switchListBean.data.commercialAd != null) {
                PreferenceUtils.putLong("ad_interact_exposure_count", switchListBean.data.commercialAd.showTimes);
            }
            // This key must match the one SwitchListCache.loadSwitchList queries, because that
            // method reloads from disk when its in-memory copy is empty.
            CacheRecord cacheRecord = new CacheRecord();
            cacheRecord.setKey("switch_list");
            cacheRecord.setContent(JSON.toJSONString(switchListBean));
            CacheStore.getInstance().save(cacheRecord);
            // Updating memory as well lets readers in this process see the new values without
            // parsing the stored JSON.
            SwitchListCache.updateCache(switchListBean);
            HotWordsNotifier.refreshNotification();
            if (switchListBean != null && switchListBean.data != null && switchListBean != null && switchListBean.data.voiceSearchSwitch != null) {
                PreferenceUtils.putInt("sp_can_use_speech_search", switchListBean.data.voiceSearchSwitch.status);
                PreferenceUtils.putInt("sp_use_baidu_search", switchListBean.data.voiceSearchSwitch.useSearch);
            }
        }
    }
}
