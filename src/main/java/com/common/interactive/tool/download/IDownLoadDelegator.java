package com.common.interactive.tool.download;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Host/plug-in contract: IDownLoadDelegator, as the host's code calls and implements it. */
public interface IDownLoadDelegator {
    /**
     * Takes no destination, unlike startDownload.
     */
    void resumeDownload(String url, IDownloadNotifier iDownloadNotifier);

    void startDownload(String url, String destination, IDownloadNotifier iDownloadNotifier);

    /**
     * Returns whether a record existed to clear.
     */
    boolean clearDownloadRecordIfExists(String downloadUrl);

    Uri getUriForDownloadedFile(String downloadUrl);

    /**
     * Drops the notifiers registered for this URL.
     */
    void unregisterNotifiers(String url);

    void initDownloadStatus();

    /**
     * Turns the mReason codes of DownloadEntityProxy into text.
     */
    String reasonToString(int reason);

    /**
     * Returns a list, so one URL can match several records.
     */
    ArrayList<DownloadEntityProxy> query(String downloadUrl);

    String statusToString(int status);
}
