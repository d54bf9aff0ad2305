/*
 * Requests hot words through ApiClient and stores them. A response is kept only when its body has
 * stat 1 and non-null data. Then, on a background thread, its version goes into preferences and
 * HotWordsRepository.refreshHotWords replaces the stored words. The listener is called afterwards
 * on that same background thread.
 */
package com.valtatra.search.hotwords;

import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ThreadUtils;
import com.valtatra.netparams.ApiClient;
import com.valtatra.search.hotwords.model.HotWordsBean;
import com.okhttp.manager.callback.BaseCallback;
import com.lzy.okgo.model.Response;

public class HotWordsLoader {

    public static void fetchHotWords(HotWordsLoadedListener listener) {
        ApiClient.fetchHotWords(new HotWordsCallback(listener));
    }

    private static class HotWordsCallback extends BaseCallback<HotWordsBean> {

        HotWordsLoadedListener listener;

        public HotWordsCallback(HotWordsLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Response<HotWordsBean> response) {
            if (response == null) {
                return;
            }
            final HotWordsBean bean = response.body();
            // The listener is reached only on this success path; neither a rejected body nor a
            // request error notifies it here.
            if (bean == null || bean.stat != 1 || bean.data == null) {
                return;
            }
            //存到数据库
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    PreferenceUtils.putString("hot_words_version", bean.data.version);
                    HotWordsRepository.refreshHotWords(bean.data);
                    if (listener != null) {
                        listener.onHotWordsLoaded();
                    }
                }
            });
        }


    }

    public interface HotWordsLoadedListener {
        void onHotWordsLoaded();
    }
}
