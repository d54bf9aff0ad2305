/*
 * Keeps one shared blacklist checker that sends a URL to a remote query service and remembers the
 * URLs the service reports as hits. verifyUrl encodes the URL, tells the listener onUrlSafe at
 * once, then posts the request. A VerifyCallback carrying the raw URL turns the reply into
 * onBlackUrlDetected, onUrlSafe or onCheckError, and adds hits to verifiedUrls. isBlackUrl answers
 * from that set only, allowing for a trailing slash. The listener is held weakly and is the one
 * most recently set.
 */
package com.valtatra.blacklist;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.okhttp.manager.HttpClient2;
import com.okhttp.manager.callback.BaseCallback;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.helper.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 用途：
 * 黑名单管理者
 */
public class BlackListManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile BlackListManager instance;
    /**
     * Held weakly so the manager never keeps the listener alive; every notification reads it and
     * is skipped when it is unset or cleared.
     */
    private WeakReference<BlackListListener> listenerRef;
    private ArrayList<String> pendingUrls = new ArrayList<String>();

    /**
     * 命中黑名单的url缓存
     */
    public HashSet<String> verifiedUrls = new HashSet<String>();

    private BlackListManager() {

    }

    public static BlackListManager getInstance() {
        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both passed the outer test from building two instances.
        if (instance == null) {
            synchronized (BlackListManager.class) {
                if (instance == null) {
                    instance = new BlackListManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置回调
     */
    public void setListener(BlackListListener listener) {
        listenerRef = new WeakReference<BlackListListener>(listener);
    }

    /**
     * 验证Url是否命中黑名单
     */
    public void verifyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the encoded form goes to the service; VerifyCallback keeps the raw url, so
        // verifiedUrls stores and later matches raw URLs.
        String encodeUrl = UrlUtils.encodeUrl(url);
        LogUtils2.i("wb", "encode url:" + encodeUrl);
        try {
            // The listener hears onUrlSafe as soon as a check starts, before any reply; the
            // presenter uses this to stamp the URL and throttle repeats while the request is
            // pending.
            if (listenerRef != null) {
                BlackListListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onUrlSafe(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpParams params = new HttpParams("url",encodeUrl);
        HttpClient2.post("http://query.example/query_mobile.php",params, new VerifyCallback(url));
    }

    /**
     * 判断该url中是否包含黑名单数据
     */
    private boolean containsUrl(String url) {
        if (TextUtils.isEmpty(url) || url.length() < 1) {
            return false;
        }
        boolean inList = false;
        if (verifiedUrls.contains(url)) {
            inList = true;
        } else if (verifiedUrls.contains(url + "/")) {
            inList = true;
        } else {
            if (verifiedUrls.contains(url.substring(0, url.length() - 1))) {
                inList = true;
            }
        }
        return inList;
    }


    /**
     * Static nested, so it reaches manager state through getInstance; each request gets its own
     * instance holding its url.
     */
    static class VerifyCallback extends BaseCallback<BlackUrlResponse> {

        String url;

        public VerifyCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(Response<BlackUrlResponse> response) {
            super.onSuccess(response);
            try {
                BlackListManager manager = BlackListManager.getInstance();
                if (manager == null) {
                    return;
                }
                BlackUrlResponse bean = response.body();
                if (bean == null) {
                    BlackListListener listener = BlackListManager.getInstance().listenerRef.get();
                    if (listener != null) {
                        listener.onCheckError(url);
                    }
                    return;
                }
                // A true status means a hit; the url enters the cache before the listener is told,
                // so a listener calling isBlackUrl already sees it.
                boolean inList = bean.isStatus();
                if (inList) {
                    manager.verifiedUrls.add(url);
                    if (manager.listenerRef != null) {
                        BlackListListener listener = manager.listenerRef.get();
                        if (listener != null) {
                            listener.onBlackUrlDetected();
                        }
                    }
                } else {
                    if (manager.listenerRef != null) {
                        BlackListListener listener = manager.listenerRef.get();
                        if (listener != null) {
                            listener.onUrlSafe(url);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Response<BlackUrlResponse> response) {
            // A failed request is reported as onCheckError, letting the presenter drop its
            // timestamp so the URL can be checked again at once.
            super.onError(response);
            try {
                BlackListManager manager = BlackListManager.getInstance();
                if (manager == null) {
                    return;
                }
                if (manager.listenerRef != null) {
                    BlackListListener listener = manager.listenerRef.get();
                    if (listener != null) {
                        listener.onCheckError(url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否为黑名单url
     */
    public static boolean isBlackUrl(String url) {
        // Answers from the cache only and never contacts the service, so a URL whose check has not
        // returned a hit yet gives false.
        BlackListManager manager = BlackListManager.getInstance();
        if (manager == null) {
            return false;
        }
        return manager.containsUrl(url);
    }



    public interface BlackListListener {
        /**
         * 命中黑名单
         */
        public void onBlackUrlDetected();

        /**
         * 发起检测或未命中黑名单
         */
        public void onUrlSafe(String url);

        /**
         * 检测出错
         */
        public void onCheckError(String url);
    }
}
