package com.common.interactive.tool.mod;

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

/** Host/plug-in contract: IDataEntityDelegator, as the host's code calls and implements it. */
public interface IDataEntityDelegator {
    /**
     * Flags such as getIsAd, getIsHot, getIsRecommend and getIsNewsVideo are ints, not booleans.
     */
    int getAdChannel();

    List<String> getActUrls();

    int getAdType();

    List<String> getClickUrls();

    int getGgid();

    List<String> getImpUrls();

    int getIsAd();

    int getIsNewsVideo();

    int getItemType();

    int getMid();

    int getPage();

    String getAdatabox();

    int getChannelId();

    long getCommentNum();

    String getDate();

    int getIsHot();

    int getIsRecommend();

    String getPackageName();

    long getReadNum();

    String getSource();

    String getTitle();

    String getType();

    String getUrl();

    String getVideoTime();

    String getVideoUrl();

    List<String> getLbimg();

    List<String> getMinnimg();

    int getPosition();

    String getDeepLink();

    /**
     * The lists with a d prefix are kept apart from getClickUrls and getImpUrls.
     */
    List<String> getdClickUrls();

    List<String> getdCompleteUrls();

    List<String> getdInstallUrls();

    List<String> getdStartUrls();

    String getAdSenseId();

    String getDownloadUrl();

    String getReqId();

    /**
     * This is the only setter. Every other value can only be read here.
     */
    void setAdatabox(String adatabox);

    /**
     * Needs the Activity and the clicked View.
     */
    void handleClick(Activity activity, View view);

    void handleNativeShow(View parentView);

    void handleShow(View view);

    boolean isClicked();

    boolean isDownload();

    boolean isInitView();

    boolean isListenerIng();

    boolean isSendShow();

    boolean isSendSsp();
}
