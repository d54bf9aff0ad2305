/*
 * Implements the IDownLoadDelegator operations on the DownloadManager instance obtained from
 * PluginManager's application. Every method looks the manager up again on each call. When it is
 * null, methods report an error status, return false or null, or do nothing. Records are looked up
 * by URL, and only the first match is used when deciding what to do. The start and resume paths
 * wrap the caller's IDownloadNotifier in a DownloadListener that forwards each callback only when
 * the notifier is non-null.
 */
package com.teltetec.pluginsdk.download;

import android.net.Uri;
import android.text.TextUtils;

import com.common.interactive.tool.download.DownloadEntityProxy;
import com.common.interactive.tool.download.IDownLoadDelegator;
import com.common.interactive.tool.download.IDownloadNotifier;
import com.providers.downloads.DownloadInfo;
import com.providers.downloads.DownloadListener;
import com.providers.downloads.DownloadManager;
import com.teltetec.pluginsdk.annotation.Keep;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DownLoadManagerImp implements IDownLoadDelegator {

  public static final String TAG = "DownLoadManagerImp";

  @Override
  public void resumeDownload(final String url, final IDownloadNotifier iDownloadNotifier) {
    if (TextUtils.isEmpty(url)) {
      notifyError(iDownloadNotifier);
      return;
    }
    final DownloadManager manager =
        DownloadManager.getInstance(PluginManager.getInstance().getApplication());
    if (manager == null) {
      notifyError(iDownloadNotifier);
      return;
    }
    DownloadManager.Query query = new DownloadManager.Query();
    query.setUrl(url);
    List<DownloadInfo> records = manager.query(query);
    if (records == null || records.size() <= 0) {
      notifyError(iDownloadNotifier);
      return;
    }
    DownloadInfo record = records.get(0);
    if (record.status == 8) {
      notifyError(iDownloadNotifier);
      return;
    }
    // Each listener callback forwards unchanged to the notifier, so status and reason values reach
    // the caller exactly as DownloadManager reports them.
    manager.resumeDownload(url, new DownloadListener() {
      @Override
      public void notifyProgress(long total, long current, long speed) {
        if (iDownloadNotifier != null) {
          iDownloadNotifier.notifyProgress(total, current, speed);
        }
      }

      @Override
      public void notifyPathChange(String newPath) {
        if (iDownloadNotifier != null) {
          iDownloadNotifier.notifyPathChange(newPath);
        }
      }

      @Override
      public void notifyStatus(int status, int reason) {
        if (iDownloadNotifier != null) {
          iDownloadNotifier.notifyStatus(status, reason);
        }
      }

      @Override
      public void notifyStart() {
        if (iDownloadNotifier != null) {
          iDownloadNotifier.notifyStart();
        }
      }
    });
  }

  /**
   * The single error signal used by the start and resume paths: notifyStatus(16, 16). It is
   * skipped when no notifier was supplied.
   */
  private void notifyError(IDownloadNotifier iDownloadNotifier) {
    if (iDownloadNotifier != null) {
      iDownloadNotifier.notifyStatus(16, 16);
    }
  }

  @Override
  public void startDownload(String url, String destination, final IDownloadNotifier iDownloadNotifier) {
    if (TextUtils.isEmpty(url)) {
      notifyError(iDownloadNotifier);
      return;
    }
    DownloadManager manager =
        DownloadManager.getInstance(PluginManager.getInstance().getApplication());
    if (manager == null) {
      notifyError(iDownloadNotifier);
      return;
    }
    // The record check runs only when a destination is given. With no destination, any existing
    // record is left in place and the request carries no destination URI.
    if (!TextUtils.isEmpty(destination)) {
      DownloadManager.Query query = new DownloadManager.Query();
      query.setUrl(url);
      List<DownloadInfo> records = manager.query(query);
      if (records != null && records.size() > 0) {
        LogUtils2.logDebugWithTag(TAG, "have local file download record");
        DownloadInfo record = records.get(0);
        // A path change drops the old record and its notifiers before the new request is started.
        // For example, a record at /a with a new request for /b is removed. A record already at /b
        // is kept and the download continues.
        if (record != null && !TextUtils.equals(record.actualDestination, destination)) {
          manager.removeRecord(url);
          manager.unregisterNotifiers(new String[] {url});
          LogUtils2.logDebugWithTag(TAG, "remove local file,because path is changed");
        } else {
          LogUtils2.logDebugWithTag(TAG, "local file is not changed,continue download");
        }
      }
    }
    DownloadManager.Request request = new DownloadManager.Request(
        url);
    if (!TextUtils.isEmpty(destination)) {
      request.setDestinationUri(Uri.parse(destination));
    }
    manager.startDownload(request, new DownloadListener() {
      @Override
      public void notifyProgress(long total, long current, long speed) {
        if (iDownloadNotifier != null) {
          iDownloadNotifier.notifyProgress(total, current, speed);
        }
      }

      @Override
      public void notifyPathChange(String newPath) {
        if (iDownloadNotifier != null) {
          iDownloadNotifier.notifyPathChange(newPath);
        }
      }

      @Override
      public void notifyStatus(int status, int reason) {
        if (iDownloadNotifier != null) {
          iDownloadNotifier.notifyStatus(status, reason);
        }
      }

      @Override
      public void notifyStart() {
        if (iDownloadNotifier != null) {
          iDownloadNotifier.notifyStart();
        }
      }
    });
  }

  @Override
  public boolean clearDownloadRecordIfExists(String downloadUrl) {
    DownloadManager manager =
        DownloadManager.getInstance(PluginManager.getInstance().getApplication());
    if (manager == null) {
      return false;
    }
    manager.unregisterNotifiers(new String[] {downloadUrl});
    manager.removeRecord(downloadUrl);
    return true;
  }

  @Override
  public Uri getUriForDownloadedFile(String downloadUrl) {
    DownloadManager manager =
        DownloadManager.getInstance(PluginManager.getInstance().getApplication());
    if (manager == null) {
      return null;
    }
    return manager.getUriForDownloadedFile(downloadUrl);
  }

  @Override
  public void unregisterNotifiers(String url) {
    DownloadManager manager =
        DownloadManager.getInstance(PluginManager.getInstance().getApplication());
    if (manager == null) {
      return;
    }
    manager.unregisterNotifiers(new String[] {url});
  }

  @Override
  public void initDownloadStatus() {
    DownloadManager manager = DownloadManager.getInstance(PluginManager.getInstance().getApplication());
    manager.initDownloadStatus();
  }

  @Override
  public String reasonToString(int reason) {
    return DownloadManager.reasonToString(reason);
  }

  /**
   * True only when the first record for the URL has status 2. An empty URL, a missing manager or
   * no records all give false.
   */
  public boolean isDownloading(String downloadUrl) {
    if (TextUtils.isEmpty(downloadUrl)) {
      return false;
    }

    DownloadManager manager =
        DownloadManager.getInstance(PluginManager.getInstance().getApplication());
    if (manager == null) {
      return false;
    }

    DownloadManager.Query query = new DownloadManager.Query();
    query.setUrl(downloadUrl);
    List<DownloadInfo> records = manager.query(query);
    if (records != null && records.size() > 0) {
      DownloadInfo record = records.get(0);
      return record != null && record.status
          == 2;
    }

    return false;
  }

  @Override
  public ArrayList<DownloadEntityProxy> query(String downloadUrl) {
    if (TextUtils.isEmpty(downloadUrl)) {
      return null;
    }
    DownloadManager manager =
        DownloadManager.getInstance(PluginManager.getInstance().getApplication());
    if (manager == null) {
      return null;
    }
    DownloadManager.Query query = new DownloadManager.Query();
    query.setUrl(downloadUrl);
    List<DownloadInfo> records = manager.query(query);
    ArrayList<DownloadEntityProxy> proxyList = new ArrayList<>();
    if (records != null && records.size() > 0) {
      // Copies each record field by field into a new DownloadEntityProxy, keeping the query's
      // order.
      for (DownloadInfo record : records) {
        DownloadEntityProxy proxy = new DownloadEntityProxy();
        proxy.mUri = record.uri;
        proxy.mDestination = record.destination;
        proxy.mActualDes = record.actualDestination;
        proxy.mStatus = record.status;
        proxy.mReason = record.reason;
        proxy.mTotalBytes = record.totalBytes;
        proxy.mCurrentBytes = record.currentBytes;
        proxy.mSpeed = record.speed;
        proxy.mRetryLimit = record.retryLimit;
        proxy.mNumFailed = record.numFailed;
        proxy.mFirstModify = record.firstModify;
        proxy.mLastModify = record.lastModify;
        proxyList.add(proxy);
      }
    }
    return proxyList;
  }

  @Override
  public String statusToString(int status) {
    return DownloadManager.statusToString(status);
  }
}
