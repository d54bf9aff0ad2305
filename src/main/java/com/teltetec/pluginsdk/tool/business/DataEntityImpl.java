/*
 * Adapts either an AdTaskModel DataEntity or an express draw ExpressDrawFeedEntity to the host's
 * IDataEntityDelegator interface, and each constructor fills only one of the two fields. Nearly
 * every method forwards to mEntity inside a try/catch. On a wrapper built from an express draw
 * entity, the NullPointerException is caught and printed, and the method returns a fallback. The
 * fallbacks are -1 for int and long values, null for most objects, an empty string for getAdatabox
 * and getAppIcon, false for booleans and 0 for getClientAdLogoResId. Only getExpressDrawFeedEntity
 * and getExpressDrawAdView read the express draw field.
 */
package com.teltetec.pluginsdk.tool.business;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.interactive.tool.mod.IDataEntityDelegator;
import com.galdetix.ads.bean.ExpressDrawFeedEntity;
import com.teltetec.pluginsdk.annotation.Keep;
import com.teltetec.pluginsdk.utils.ReflectUtils;
import com.we.bean.DataEntity;
import com.we.sdk.bean.AdClickListener;

import java.util.List;

/**
 * com.common.interactive.tool.mod.IDataEntityDelegator的实现
 */
@Keep
public class DataEntityImpl implements IDataEntityDelegator {

    /**
     * Holds the DataEntity from AdTaskModel results; null when the express draw constructor was
     * used.
     */
    @NonNull
    private DataEntity mEntity;

    /**
     * Set only by the express draw constructor; null on DataEntity wrappers.
     */
    @NonNull
    private ExpressDrawFeedEntity mExpressDrawFeedEntity;

    public DataEntityImpl(@NonNull ExpressDrawFeedEntity entity) {
        mExpressDrawFeedEntity = entity;
    }

    public DataEntityImpl(@NonNull DataEntity entity) {
        mEntity = entity;
    }

    @Override
    public int getAdChannel() {

        try {
            return mEntity.getAdChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 is the fallback for every int getter here whenever the forwarded call throws,
        // including when mEntity is null.
        return -1;
    }

    @Override
    public List<String> getActUrls() {

        try {
            return mEntity.getActUrls();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // List getters fall back to null, so the host must handle a null list as well as an empty
        // one.
        return null;
    }

    @Override
    public int getAdType() {

        try {
            return mEntity.getAdType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public List<String> getClickUrls() {

        try {
            return mEntity.getClickUrls();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getGgid() {

        try {
            return mEntity.getGgid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public List<String> getImpUrls() {

        try {
            return mEntity.getImpUrls();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getIsAd() {

        try {
            return mEntity.getIsAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getIsNewsVideo() {

        try {
            return mEntity.getIsNewsVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getItemType() {

        try {
            return mEntity.getItemType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getMid() {

        try {
            return mEntity.getMid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getPage() {

        try {
            return mEntity.getPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getAdatabox() {

        try {
            return mEntity.getAdatabox();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to an empty string instead of the null used by most String getters here.
        return "";
    }

    /**
     * Not an interface override; like getAdatabox it falls back to an empty string.
     */
    @Keep
    public String getAppIcon() {

        try {
            return mEntity.getAppIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getChannelId() {

        try {
            return mEntity.getChannelId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public long getCommentNum() {

        try {
            return mEntity.getCommentNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Long getters also use -1 on failure, which keeps it apart from a real count of 0.
        return -1;
    }

    @Override
    public String getDate() {

        try {
            return mEntity.getDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getIsHot() {

        try {
            return mEntity.getIsHot();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getIsRecommend() {

        try {
            return mEntity.getIsRecommend();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getPackageName() {

        try {
            return mEntity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getReadNum() {

        try {
            return mEntity.getReadNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getSource() {

        try {
            return mEntity.getSource();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTitle() {

        try {
            return mEntity.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getType() {

        try {
            return mEntity.getType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {

        try {
            return mEntity.getUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getVideoTime() {

        try {
            return mEntity.getVideoTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getVideoUrl() {

        try {
            return mEntity.getVideoUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<String> getLbimg() {

        try {
            return mEntity.getLbimg();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public List<String> getMinnimg() {

        try {
            return mEntity.getMinnimg();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getPosition() {

        try {
            return mEntity.getPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getDeepLink() {

        try {
            return mEntity.getDeepLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<String> getdClickUrls() {

        try {
            return mEntity.getdClickUrls();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<String> getdCompleteUrls() {

        try {
            return mEntity.getdCompleteUrls();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<String> getdInstallUrls() {

        try {
            return mEntity.getdInstallUrls();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<String> getdStartUrls() {

        try {
            return mEntity.getdStartUrls();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAdSenseId() {

        try {
            return mEntity.getAdSenseId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getDownloadUrl() {

        try {
            return mEntity.getDownloadUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getReqId() {

        try {
            return mEntity.getReqId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On an express draw wrapper, or if the forward throws, the value is not stored anywhere and
     * the caller is not told.
     */
    @Override
    public void setAdatabox(String adatabox) {

        try {
            mEntity.setAdatabox(adatabox);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click and show reports are forwarded with the caller's Activity and views, and exceptions
     * are only printed, so a failed report returns normally.
     */
    @Override
    public void handleClick(Activity activity, View view) {

        try {
            mEntity.handleClick(activity, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleNativeShow(View parentView) {

        try {
            mEntity.handleNativeShow(parentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleShow(View view) {

        try {
            mEntity.handleShow(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isClicked() {

        try {
            return mEntity.isClicked();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The false fallback makes a failed read look the same as a real false.
        return false;
    }

    @Override
    public boolean isDownload() {

        try {
            return mEntity.isDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isInitView() {

        try {
            return mEntity.isInitView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isListenerIng() {

        try {
            return mEntity.isListenerIng();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public boolean isSendShow() {

        try {
            return mEntity.isSendShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public boolean isSendSsp() {

        try {
            return mEntity.isSendSsp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Not an interface override; forwards the show report and prints any exception.
     */
    public void postAdShow(View view) {

        try {
            mEntity.postAdShow(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public View getView() {

        try {
            return mEntity.getView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers click handling on v for the given clickable views with a 0 by 0
     * FrameLayout.LayoutParams. Both click callbacks call a no-argument onClickAd on the host
     * listener by reflection, so an ad click and a creative click look the same to the host.
     */
    public void registerAdClickListener(ViewGroup v, List<View> clickableViews, final Object listener) {

        try {
            mEntity.registerAdClickListener(v, clickableViews, new FrameLayout.LayoutParams(0, 0), new AdClickListener() {
                @Override
                public void onAdClicked(View view) {

                    if (listener != null) {
                        try {
                            ReflectUtils.target(listener).method("onClickAd", new Class[0]).invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAdCreativeClick(View view) {

                    if (listener != null) {
                        try {
                            ReflectUtils.target(listener).method("onClickAd", new Class[0]).invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The download-listener registration callback is left empty.
                @Override
                public void onRegisterDownloadListener() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the raw express draw entity as an Object so the host can pass it back to
     * BusinessImpl's render, listener and destroy methods without the ad library type; it is null
     * on DataEntity wrappers.
     */
    @Keep
    public Object getExpressDrawFeedEntity() {

        try {
            return mExpressDrawFeedEntity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Keep
    public View getExpressDrawAdView() {

        // On a DataEntity wrapper the field is null, so the call throws, the exception is caught,
        // and null is returned.
        try {
            return mExpressDrawFeedEntity.getAdView();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back to 0 rather than -1, and 0 is not a valid Android resource id.
     */
    @Keep
    public int getClientAdLogoResId(){

        try {
            return mEntity.getClientAdLogoResId();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
