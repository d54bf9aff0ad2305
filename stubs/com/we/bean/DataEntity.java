/*
 * Stand-in for the ad plug-in's feed item (com.we.bean), an outside ad service that is not rebuilt
 * here: one ad from the ad server (see AdTaskModel), with its show and click handling — a click
 * opens the deep link or landing page.
 */
package com.we.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.selmetix.sdk.base.models.BaseAdUnit;
import com.we.sdk.bean.AdClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataEntity {

    private final BaseAdUnit mUnit;
    private final String mAdSenseId;
    private final int mPosition;
    private String mAdatabox;
    private boolean mClicked;
    private boolean mSendShow;
    private boolean mListening;
    private View mView;

    public DataEntity(BaseAdUnit unit, String adSenseId, int position) {
        mUnit = unit;
        mAdSenseId = adSenseId;
        mPosition = position;
    }

    private static List<String> list(String value) {
        return value == null ? new ArrayList<String>() : Collections.singletonList(value);
    }

    public int getAdChannel() { return 1; }
    public List<String> getActUrls() { return new ArrayList<>(); }
    public int getAdType() { return 1; }
    public List<String> getClickUrls() { return new ArrayList<>(); }
    public int getGgid() { return 0; }
    public List<String> getImpUrls() { return new ArrayList<>(); }
    public int getIsAd() { return 1; }
    public int getIsNewsVideo() { return mUnit.getMaterial().video_duration > 0 ? 1 : 0; }
    public int getItemType() { return 0; }
    public int getMid() { return 0; }
    public int getPage() { return 0; }
    public String getAdatabox() { return mAdatabox; }
    public void setAdatabox(String adatabox) { mAdatabox = adatabox; }
    public String getAppIcon() { return null; }
    public int getChannelId() { return 0; }
    public long getCommentNum() { return 0; }
    public String getDate() { return null; }
    public int getIsHot() { return 0; }
    public int getIsRecommend() { return 0; }
    public String getPackageName() { return null; }
    public long getReadNum() { return 0; }
    public String getSource() { return "广告"; }
    public String getTitle() { return mUnit.getMaterial().title; }
    public String getType() { return "ad"; }
    public String getUrl() { return mUnit.getMaterial().landing_page; }
    public String getVideoTime() { return String.valueOf(mUnit.getMaterial().video_duration); }
    public String getVideoUrl() { return null; }
    public List<String> getLbimg() { return list(mUnit.getMaterial().image_src); }
    public List<String> getMinnimg() { return list(mUnit.getMaterial().image_src); }
    public int getPosition() { return mPosition; }
    public String getDeepLink() { return null; }
    public List<String> getdClickUrls() { return new ArrayList<>(); }
    public List<String> getdCompleteUrls() { return new ArrayList<>(); }
    public List<String> getdInstallUrls() { return new ArrayList<>(); }
    public List<String> getdStartUrls() { return new ArrayList<>(); }
    public String getAdSenseId() { return mAdSenseId; }
    public String getDownloadUrl() { return null; }
    public String getReqId() { return mUnit.getRequest_id(); }
    public int getClientAdLogoResId() { return 0; }
    public boolean isClicked() { return mClicked; }
    public boolean isDownload() { return getDownloadUrl() != null; }
    public boolean isInitView() { return mView != null; }
    public boolean isListenerIng() { return mListening; }
    public boolean isSendShow() { return mSendShow; }
    public boolean isSendSsp() { return mSendShow; }
    public View getView() { return mView; }

    public void handleClick(Activity activity, View view) {
        mClicked = true;
        String target = getDeepLink() != null ? getDeepLink() : getUrl();
        if (activity != null && target != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
            } catch (Exception ignored) {
            }
        }
    }

    public void handleShow(View view) {
        mView = view;
        mSendShow = true;
    }

    public void handleNativeShow(View parentView) {
        handleShow(parentView);
    }

    public void postAdShow(View view) {
        handleShow(view);
    }

    public void registerAdClickListener(ViewGroup container, List<View> clickableViews, ViewGroup.LayoutParams params,
                                        final AdClickListener listener) {
        mView = container;
        mListening = true;
        if (clickableViews == null || listener == null) {
            return;
        }
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClicked = true;
                    listener.onAdClicked(v);
                }
            });
        }
    }
}
