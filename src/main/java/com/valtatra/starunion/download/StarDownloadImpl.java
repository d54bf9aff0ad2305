/*
 * JavaScript bridge for app-download buttons, with bridge name constant market: page calls are
 * forwarded to a StarDownloadBridge built from the constructor's from, tab and callback, and the
 * host can push status refreshes or package-install reports through the same bridge. Download
 * actions run on the main thread, while state queries answer synchronously on the calling thread.
 */
package com.valtatra.starunion.download;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.valtatra.common.INoProGuard;

/**
 * 下载逻辑 @see {@link com.valtatra.starunion.download.StarDownloadBridge} 中 doDownloadAction 方法
 */

public class StarDownloadImpl implements INoProGuard {
    public static final String DOWNLOAD_BRIGE = "market";
    private final StarDownloadBridge mStarDownloadPresenter;
    private String mMoney;
    private Handler mWebViewHandler = new Handler(Looper.getMainLooper());

    public StarDownloadImpl(
            String from,
            String money,
            String tab,
            StarDownloadBridge.Callback2 callBack) {
        mStarDownloadPresenter = new StarDownloadBridge(callBack, from, tab);
        mMoney = money;
    }

    @JavascriptInterface
    public void doDownloadAction(final String json) {
        // Bridge calls normally arrive off the main thread, so handleAction is posted there; a
        // call already on the main Looper runs inline without a Handler round trip.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mStarDownloadPresenter != null) {
                mStarDownloadPresenter.handleAction(json);
            }
        } else {
            mWebViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStarDownloadPresenter != null) {
                        mStarDownloadPresenter.handleAction(json);
                    }
                }
            });
        }
    }

    /**
     * 返回下载状态,h5根据此项取得本地的下载完成情况
     */
    @JavascriptInterface
    public String checkDownloadState(String json) {
        String downloadStateJson = "";
        if (mStarDownloadPresenter != null) {
            // Runs on the calling bridge thread rather than being posted, because the page needs
            // the returned string; an empty string is returned when no bridge exists.
            downloadStateJson = mStarDownloadPresenter.buildTaskStatus(json);
        }
        return downloadStateJson;
    }

    // 获取可用余额
    @JavascriptInterface
    public String getAvailableAmount() {
        return mMoney;
    }

    public void updateServerUI() {
        if (mStarDownloadPresenter != null) {
            mStarDownloadPresenter.refreshStatus();
        }
    }

    /**
     * 上报应用安装完成
     */
    public void reportPackageInstall(String packageName) {
        if (mStarDownloadPresenter != null) {
            mStarDownloadPresenter.onPackageInstalled(packageName);
        }
    }
}
