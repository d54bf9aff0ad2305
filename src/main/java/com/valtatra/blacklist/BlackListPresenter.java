/*
 * Connects a WebView to the blacklist manager and decides when to show the warning page. The
 * constructor registers the presenter as the manager's listener; checkBlackList first asks the
 * cache, then starts an online check unless the same URL was stamped under 5 seconds ago. Stamps
 * in recentChecks are written on onUrlSafe, including at the start of each check, and removed on
 * onCheckError. A hit makes the view show the warning page, told whether the current page is in
 * history. checkUrlAndViews also checks the original URL of the current history item.
 */
package com.valtatra.blacklist;

import android.text.TextUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.valtatra.common.utils.LogUtils2;
import com.valtatra.helper.UrlUtils;
import com.valtatra.webview.BrowserWebView;

import java.util.HashMap;

/**
 * 黑名单展示与非法检测逻辑集合
 */
public class BlackListPresenter implements BlackListManager.BlackListListener {



    private BlackListView view;
    private WebView webView;
    /**
     * URL to millisecond time of its last check start or safe result; read by getRecordTime for
     * the 5-second throttle.
     */
    private HashMap<String, Long> recentChecks;

    public BlackListPresenter(BlackListView view, BrowserWebView webView) {
        this.view = view;
        this.webView = webView;
        // setListener replaces any earlier listener, so the most recently built presenter receives
        // every manager result.
        BlackListManager.getInstance().setListener(this);
        recentChecks = new HashMap<>();
    }

    /**
     * 检测是否为黑名单，黑名单则显示，不是黑名单则发起在线检测
     */
    public void checkBlackList(String url) {
        LogUtils2.d("BlackListPresenter", "checkBlackList：" + url);
        // Skips empty URLs and the local warning page itself, so showing the warning never
        // triggers a check of its own.
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, "file:///android_asset/html/blacklist_page.html")) {
            return;
        }

        // 命中黑名单，显示非法网址提醒页面
        if (BlackListManager.isBlackUrl(url)) {
            LogUtils2.d("BlackListPresenter", "url在缓存的黑名单列表中，通知刷新为非法提醒页面，url：" + url);
            onBlackUrlDetected();
            return;
        }
        if (view != null) {
            // Hides the warning layout before the online check, so a page that is not a cached hit
            // stops showing a previous warning.
            view.showBlacklistLayout(false);
        }

        long lastRecordTime = getRecordTime(url);
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastRecordTime;
        LogUtils2.d("BlackListPresenter", "map中时间戳：" + lastRecordTime + "，当前时间戳：" + currentTime + "，间隔：" + time / 1000f + "秒");
        // A zero time means never stamped. Stamped at 10,000 ms: a call at 13,000 gives 3,000,
        // under 5,000, and returns; a call at 16,000 gives 6,000 and goes online.
        if (lastRecordTime > 0 && time < 5 * 1000) {
            LogUtils2.d("BlackListPresenter", "间隔时间小于5s，不处理");
            return;
        }

        LogUtils2.d("BlackListPresenter", "即将发起在线黑名单验证，url：" + url);
        BlackListManager.getInstance().verifyUrl(url);
    }

    /**
     * 根据url地址以及页面History，进行黑名单校验
     *
     * @param url    WebView的url
     * @param target 用于查找History的WebView
     */
    public void checkUrlAndViews(String url, WebView target) {
        // The original URL is the address the history item started from before redirects; a cached
        // hit on either it or url shows the warning.
        String topOriginalUrl = findTopOriginalUrl(target);
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(topOriginalUrl)) {
            return;
        }
        if (BlackListManager.isBlackUrl(url) || BlackListManager.isBlackUrl(topOriginalUrl)) {
            onBlackUrlDetected();
        } else {
            checkBlackList(url);
            if (!BlackListManager.isBlackUrl(url)) {
                checkBlackList(topOriginalUrl);
            }
        }
    }

    /**
     * WebView的History中最顶层的originUrl
     */
    private String findTopOriginalUrl(WebView webView) {
        String originalUrl = "";
        if (webView == null || TextUtils.isEmpty(webView.getUrl())) {
            return originalUrl;
        }
        try {
            WebBackForwardList forwardList = webView.copyBackForwardList();
            // Returns the empty string when there is no WebView, no current URL or no history;
            // isBlackUrl gives false for it.
            if (forwardList == null || forwardList.getSize() == 0) {
                return originalUrl;
            }
            WebHistoryItem currentItem = forwardList.getCurrentItem();
            originalUrl = currentItem == null ? "" : currentItem.getOriginalUrl();
            LogUtils2.d("BlackListPresenter", "findTopOriginalUrl, originalUrl = " + originalUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalUrl;
    }

    @Override
    public void onUrlSafe(String url) {
        recordUrl(url);
    }

    @Override
    public void onBlackUrlDetected() {
        if (view != null) {
            view.showBlackListPage(isCurrentUrlInHistory());
        }
    }

    @Override
    public void onCheckError(String url) {
        // Dropping the stamp means the next checkBlackList for this url skips the throttle and
        // goes online.
        removeUrl(url);
    }

    /**
     * 添加url进入map
     */
    private void recordUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (recentChecks == null) {
            recentChecks = new HashMap<>();
        } else if (recentChecks.size() >= 50) {
            recentChecks.clear();
        }
        LogUtils2.d("BlackListPresenter", "添加url到map，url：" + url);
        recentChecks.put(url, System.currentTimeMillis());
    }

    /**
     * 删除url，检测失败的操作
     */
    private void removeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (recentChecks != null && recentChecks.containsKey(url)) {
            recentChecks.remove(url);
        }
    }

    /**
     * 获取最近一次记录时间
     */
    private long getRecordTime(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        long recordTime = 0;
        if (recentChecks != null && recentChecks.size() != 0) {
            Long recordTimeObject = recentChecks.get(url);
            recordTime = recordTimeObject == null ? 0 : recordTimeObject;
        }
        return recordTime;
    }

    /**
     * 查找url是否在WebView的History中
     */
    public boolean isCurrentUrlInHistory() {
        if (webView == null) {
            return false;
        }
        // Only the current URL is normalized; history item URLs are compared as stored, so a match
        // needs the entry to equal the normalized form.
        String url = UrlUtils.normalizeUrl(webView.getUrl());
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        WebBackForwardList backForwardList = webView.copyBackForwardList();
        boolean found = false;
        for (int i = 0; i < backForwardList.getSize(); i++) {
            if (TextUtils.equals(url, backForwardList.getItemAtIndex(i).getUrl())) {
                found = true;
                break;
            }
        }
        return found;
    }
}
