/*
 * Exposes ad loading, news fragment creation and account setup to the host through
 * IBusinessDelegator. Results from two ad sources are turned into one type: AdTaskModel results
 * and express draw feed ads from MobadsService are both wrapped in DataEntityImpl. These are
 * handed to a FetchAdDataLoadListener through fetchAdSuccess or fetchAdFail. Express draw entities
 * later come back as plain Objects through renderExpressDrawFeedAd, registerExpressDrawListener
 * and destroyExpressDraw, which act only when the object really is an ExpressDrawFeedEntity. Their
 * callbacks are relayed to a host object by reflection, calling methods of the same name on it.
 */
package com.teltetec.pluginsdk.tool.business;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.common.interactive.tool.mod.FetchAdDataLoadListener;
import com.common.interactive.tool.mod.IBusinessDelegator;
import com.common.interactive.tool.mod.IDataEntityDelegator;
import com.galdetix.ads.bean.AdRequestParams;
import com.galdetix.ads.bean.ExpressDrawFeedEntity;
import com.galdetix.ads.listener.ExpressDrawFeedInteractionListener;
import com.galdetix.ads.listener.ExpressDrawFeedLoadListener;
import com.galdetix.ads.listener.ExpressDrawFeedVideoListener;
import com.galdetix.ads.service.MobadsService;
import com.teltetec.pluginsdk.annotation.Keep;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.utils.ContextUtils;
import com.teltetec.pluginsdk.utils.ReflectUtils;
import com.we.bean.DataEntity;
import com.we.config.BusinessConfig;
import com.we.interfaces.DataLoadListener;
import com.we.model.AdTaskModel;
import com.we.model.NewsTaskModel;
import com.we.sdk.bean.DownloadListener;
import com.we.setting.AdSetting;
import com.we.ui.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * com.common.interactive.tool.mod.IBusinessDelegator的实现
 */
@Keep
public class BusinessImpl implements IBusinessDelegator {

    /**
     * Activity-based ad request that passes an extra constant argument of 1 to AdTaskModel.getAd.
     * Unlike the overload below, it catches any Exception thrown while issuing the request and
     * prints it.
     */
    public void businessGetAd(final Activity activity, String adParam, final int adSize, final FetchAdDataLoadListener listener, String keyCode) {

        try {
            AdTaskModel.getAd(activity, adParam, adSize, new DataLoadListener<List<DataEntity>>() {
                @Override
                public void onSuccess(List<DataEntity> entities) {
                    // With no listener the results are dropped. Otherwise each DataEntity is
                    // wrapped in order, so the host list has the same size and order as the loaded
                    // list, and an empty result still reaches fetchAdSuccess as an empty list.
                    if (listener != null) {
                        List<IDataEntityDelegator> resultList = new ArrayList<>();
                        for (DataEntity entity : entities) {
                            resultList.add(new DataEntityImpl(entity));
                        }
                        listener.fetchAdSuccess(resultList);
                    }
                }

                @Override
                public void onFail(Throwable error) {
                    if (listener != null) {
                        listener.fetchAdFail(error);
                    }
                }
            }, keyCode, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same conversion as the Activity overload, but with no try/catch around the request, so an
     * exception thrown by AdTaskModel.getAd reaches the caller.
     */
    @Override
    public void businessGetAd(String adParam, int adSize, final FetchAdDataLoadListener listener, String keyCode) {

        AdTaskModel.getAd(adParam, adSize, new DataLoadListener<List<DataEntity>>() {
            @Override
            public void onSuccess(List<DataEntity> entities) {
                if (listener != null) {
                    List<IDataEntityDelegator> resultList = new ArrayList<>();
                    for (DataEntity entity : entities) {
                        resultList.add(new DataEntityImpl(entity));
                    }
                    listener.fetchAdSuccess(resultList);
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (listener != null) {
                    listener.fetchAdFail(error);
                }
            }
        }, keyCode);
    }

    /**
     * Delegates to AdTaskModel.destroy and prints any exception instead of rethrowing it.
     */
    public void destroy(Activity activity) {

        try {
            AdTaskModel.destroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to AdTaskModel.resume with the same print-and-continue handling as destroy.
     */
    public void resume(Activity activity) {

        try {
            AdTaskModel.resume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The NewsFragment is built from the plugin's application context, not from a caller's
     * Activity, and the support fragment it produces for the key code, adver and type is returned
     * as is.
     */
    @Override
    public android.support.v4.app.Fragment getBusinessFragment(String keyCode, String adver, int type) {

        return new NewsFragment(PluginManager.getInstance().getApplication()).getFragment(keyCode, adver, type);
    }

    /**
     * A null context is ignored; otherwise the id is passed to NewsTaskModel with that context.
     */
    @Override
    public void businessSetAccountState(Context context, int id) {

        if (context == null) {
            return;
        }
        NewsTaskModel.setAccountState(context, id);
    }

    @Override
    public void businessSetPassId(String passId) {

        BusinessConfig.setPassId(passId);
    }

    @Override
    public void businessSetAdSetting(String adId) {

        // The setting builder comes from the AdSetting instance for the plugin application, and
        // only the main ad id is set on it before build() is called.
        AdSetting.getInstance(PluginManager.getInstance().getApplication()).getSettingBuilder().setSdkMainAdId(adId).build();
    }

    /**
     * An empty or null adSenseId leaves the request params at their defaults rather than setting
     * an empty id.
     */
    public void businessGetExpressDrawAd(String adSenseId, final FetchAdDataLoadListener listener) {

        AdRequestParams requestParams = new AdRequestParams();
        if (!TextUtils.isEmpty(adSenseId)) {
            requestParams.setAdSenseId(adSenseId);
        }
        MobadsService.getExpressDrawFeedApi().loadExpressDrawFeedAd(requestParams, new ExpressDrawFeedLoadListener() {
            @Override
            public void onError(int i, String s) {

                if (listener != null) {
                    listener.fetchAdFail(new Throwable(s));
                }
            }

            @Override
            public void onExpressDrawFeedLoad(List<ExpressDrawFeedEntity> list) {

                // Each ExpressDrawFeedEntity is wrapped through the DataEntityImpl constructor
                // that sets only the express draw field. On these wrappers the DataEntity getters
                // therefore land in their catch blocks and return fallbacks.
                if (listener != null) {
                    List<IDataEntityDelegator> resultList = new ArrayList<>();
                    for (ExpressDrawFeedEntity entity : list) {
                        resultList.add(new DataEntityImpl(entity));
                    }
                    listener.fetchAdSuccess(resultList);
                }
            }
        });
    }

    /**
     * The host hands back the object from DataEntityImpl.getExpressDrawFeedEntity; anything else,
     * including null, is ignored here and in destroyExpressDraw.
     */
    public void renderExpressDrawFeedAd(Object obj) {

        if (obj instanceof ExpressDrawFeedEntity) {
            ExpressDrawFeedEntity entity = (ExpressDrawFeedEntity) obj;
            MobadsService.getExpressDrawFeedApi().render(entity);
        }
    }

    public void destroyExpressDraw(Object obj) {

        if (obj instanceof ExpressDrawFeedEntity) {
            ExpressDrawFeedEntity entity = (ExpressDrawFeedEntity) obj;
            MobadsService.getExpressDrawFeedApi().destroy(entity);
        }
    }

    /**
     * Wires up one entity in this order: a video listener, then an interaction listener, then a
     * download listener only when the Activity is valid, and finally permission to interrupt video
     * play. Each relayed callback uses reflection to look up a method with the same name and
     * parameter types on viewRegister and invokes it. If that method is missing or throws, the
     * exception is printed and the callback otherwise does nothing.
     */
    public void registerExpressDrawListener(Activity context, Object obj, final Object viewRegister) {

        if (obj instanceof ExpressDrawFeedEntity) {
            ExpressDrawFeedEntity entity = (ExpressDrawFeedEntity) obj;
            MobadsService.getExpressDrawFeedApi().registerExpressDrawFeedVideoListener(entity, new ExpressDrawFeedVideoListener() {
                @Override
                public void onClickRetry() {

                    try {
                        // An empty Class array means the host method must take no parameters.
                        ReflectUtils.target(viewRegister).method("onClickRetry", new Class[0]).invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoAdStartPlay() {

                    try {
                        ReflectUtils.target(viewRegister).method("onVideoAdStartPlay", new Class[0]).invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoAdPaused() {

                    try {
                        ReflectUtils.target(viewRegister).method("onVideoAdPaused", new Class[0]).invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {

                    try {
                        ReflectUtils.target(viewRegister).method("onVideoAdContinuePlay", new Class[0]).invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Progress updates are not relayed to the host.
                @Override
                public void onProgressUpdate(long l, long l1) {

                }

                @Override
                public void onVideoLoadSuccess() {

                    try {
                        ReflectUtils.target(viewRegister).method("onVideoLoadSuccess", new Class[0]).invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoLoadFail(int i, int i1) {

                    try {
                        // Primitive int.class is used for lookup, so the host method must declare
                        // int parameters, not Integer.
                        ReflectUtils.target(viewRegister).method("onVideoLoadFail", new Class[]{int.class, int.class}).invoke(i, i1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoComplete() {

                    try {
                        ReflectUtils.target(viewRegister).method("onVideoComplete", new Class[0]).invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            MobadsService.getExpressDrawFeedApi().registerExpressDrawFeedInteractionListener(entity, new ExpressDrawFeedInteractionListener() {
                @Override
                public void onRenderFail(View view, String s, int i) {

                    try {
                        ReflectUtils.target(viewRegister).method("onRenderFail", new Class[]{View.class, String.class, int.class}).invoke(view, s, i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {

                    try {
                        // The host method must be declared as (View, float, float) for the render
                        // size values to arrive.
                        ReflectUtils.target(viewRegister).method("onRenderSuccess", new Class[]{View.class, float.class, float.class}).invoke(view, v, v1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShow(View view, int i) {

                    try {
                        ReflectUtils.target(viewRegister).method("onAdShow", new Class[]{View.class, int.class}).invoke(view, i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(View view, int i) {

                    try {
                        ReflectUtils.target(viewRegister).method("onAdClicked", new Class[]{View.class, int.class}).invoke(view, i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Download callbacks are registered only for a valid Activity, and all of them are
            // empty, so download progress is never forwarded.
            if (ContextUtils.isActivityValid(context)) {
                MobadsService.getExpressDrawFeedApi().registerDownloadListener(context, entity, new DownloadListener() {
                    @Override
                    public void onDownloadActive(String downurl, int progress) {

                    }

                    @Override
                    public void onDownloadFailed(String s, int i) {

                    }

                    @Override
                    public void onDownloadPaused(String s, int i) {

                    }

                    @Override
                    public void onDownloadFinished(String s) {

                    }

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onInstalled(String s) {

                    }
                });
            }
            // Runs for every ExpressDrawFeedEntity, whether or not the download listener was
            // registered.
            MobadsService.getExpressDrawFeedApi().setCanInterruptVideoPlay(entity, true);
        }
    }
}
