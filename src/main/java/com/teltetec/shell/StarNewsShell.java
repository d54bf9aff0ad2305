/*
 * Exposes a static facade that the host calls to drive a news SDK loaded as a plugin, forwarding
 * each call by reflection to a class whose name is decoded from a Base64 constant. init passes the
 * host's values to StarNewsSdk. When the plugin loads, the callback resolves that class through
 * the plugin's class loader into sReflector, runs its init method and records the result in
 * sIsInitSuccess. Most setters and notifications wrap their reflective call in a Runnable that
 * runs at once after a successful init and is otherwise passed to PluginInitManager.addInitTask.
 * Factories return a container or delegating object immediately and attach the plugin's object now
 * or from such a task, while getters read plugin state only after a successful init and otherwise
 * return a fixed fallback.
 */
package com.teltetec.shell;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.common.interactive.api.BrowseCustomObserver;
import com.common.interactive.api.BrowseCustomSettingBuild;
import com.common.interactive.api.IMixedSmallVideoMoreClickListener;
import com.common.interactive.api.INewsDetailClickListener;
import com.common.interactive.api.IShellReadProcessClickListener;
import com.common.interactive.api.IStarNewsChangeFontSizeByUserCallback;
import com.common.interactive.api.IStarNewsLoginCallback;
import com.common.interactive.api.IStarNewsNightModeListener;
import com.common.interactive.api.IStarNewsPageSettingsBuild;
import com.common.interactive.api.IStarNewsUserCallback;
import com.common.interactive.api.IStarNightModeListener;
import com.common.interactive.api.IStarNoPictureListener;
import com.common.interactive.plugin.PluginContext;
import com.common.interactive.share.INewsShareListener;
import com.common.interactive.share.NewsShareMedia;
import com.providers.downloads.DownloadManager;
import com.teltetec.apkparser.utils.UrlAppendUtils;
import com.teltetec.pluginsdk.PluginInitListener;
import com.teltetec.pluginsdk.PluginInitManager;
import com.teltetec.pluginsdk.common.INoProGuard;
import com.teltetec.pluginsdk.plugin.component.LoadedPlugin;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;
import com.teltetec.pluginsdk.tool.sensors.SensorAnalyticsUtils;
import com.teltetec.pluginsdk.tool.statistics.StatisticsHelper;
import com.briritia.Base64Decoder;
import com.teltetec.pluginsdk.utils.ReflectUtils;

import java.util.List;
import java.util.Map;

/**
 * All state is static, so one shell serves the whole process. The fields below are written during
 * init and its plugin callback, and every forwarding method reads them.
 */
public class StarNewsShell implements INoProGuard {
    /**
     * setDebug writes this immediately, even when the matching plugin call is deferred. It is
     * public and non-final, so other code can read it directly without going through the plugin.
     */
    public static boolean sShellDebug;

    /*** shell与news-sdk通信类 **/
    private static ReflectUtils sReflector;

    /**
     * Holds the plugin-side class name in Base64 form; nothing reads this text except the decode
     * on the next declaration.
     */
    private static final String NEWS_SDK_CLAZZ_ENCODE = "Y29tLnN0YXJuZXdzMjM0NS5hcGkuU3Rhck5ld3NTZGs=";

    /**
     * Decoded once during static initialization of this class; init uses the result as the class
     * name to resolve through the plugin's class loader.
     */
    private static final String REAL_NEWS_SDK_CLAZZ = Base64Decoder.decode(NEWS_SDK_CLAZZ_ENCODE);


    /**
     * Declared volatile so that a write from the plugin load callback is visible to callers on any
     * thread without locking. It becomes true only when the plugin's init returns true, and it is
     * forced back to false if any later step of that hand-off throws.
     */
    private static volatile boolean sIsInitSuccess = false;

    /**
     * 缓存Host侧的Application
     */
    private static Application sApplication;

    /**
     * Merges params into url with UrlAppendUtils and asks the plugin whether it handles the
     * resulting URL. This method checks only sReflector, not sIsInitSuccess, and does not defer.
     * It returns false when the class is not resolved yet, when the call throws, or when the
     * plugin returns null, because unboxing null throws inside the try and the catch handles it.
     */
    public static boolean checkBusiness(String url, Map<String, String> params) {
        try {
            if (sReflector != null) {
                String s = UrlAppendUtils.appendParams(url, params);
                return (Boolean) sReflector.getMethod("checkBusiness", String.class).invoke(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Builds the URL the same way as checkBusiness and returns the plugin's result. The cast to T
     * is unchecked, so a wrong type only fails with ClassCastException at the caller's assignment
     * and is not caught here. It returns null when the reflector is missing or the call throws.
     */
    public static <T> T doBusiness(String url, Map<String, String> params) {
        try {
            if (sReflector != null) {
                String s = UrlAppendUtils.appendParams(url, params);
                return (T)sReflector.getMethod("doBusiness", String.class).invoke(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 定制化设置
     *
     * @return 返回定制化设置
     */
    public static BrowseCustomSettingBuild getCustomBrowseSettings() {
        // Created up front so the caller always receives a non-null settings object, even if the
        // plugin implementation arrives later or never arrives.
        final DelegatingBrowseSetting settings = new DelegatingBrowseSetting();
        if (sIsInitSuccess) {
            try {
                if (sReflector != null) {
                    BrowseCustomSettingBuild impl = (BrowseCustomSettingBuild) sReflector.getMethod("getCustomBrowseSettings")
                            .invoke();
                    // If the lookup throws before this line runs, the delegate is never set and
                    // the caller keeps an object with no implementation behind it.
                    settings.setDelegate(impl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Before init succeeds, the same lookup runs in a deferred task. The returned object
            // therefore has no delegate until that task executes.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sReflector != null) {
                            BrowseCustomSettingBuild impl = (BrowseCustomSettingBuild) sReflector.getMethod(
                                    "getCustomBrowseSettings").invoke();
                            settings.setDelegate(impl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            PluginInitManager.getInstance().addInitTask(task);
        }
        return settings;
    }


    /**
     * 提供给接入方的Context，该方法限定只能在StarNewsShell初始化后调用
     *
     * @return Application对象
     */
    public static Context getHostContext() {
        // Returns null if init has not been called, because init is the only place that assigns
        // sApplication.
        return sApplication;
    }

    /**
     * Looks up the same plugin method as getNewsFragment but returns the fragment directly, with
     * no ContainerFragment and no deferral. It checks only sReflector, so it returns null before
     * the plugin class is resolved.
     */
    public static Fragment getInternalFragment(String url, String mediaId, String pageType, int refreshType) {
        try {
            if (sReflector != null) {
                return (Fragment) sReflector.getMethod("getNewsFragment", String.class, String.class, String.class, int.class)
                        .invoke(url, mediaId, pageType, refreshType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Direct, non-deferred counterpart of getNewsListFragment. The plugin method must take a
     * primitive boolean, because the lookup uses boolean.class.
     */
    public static Fragment getInternalSingleListFragment(final String mediaId, boolean imageTextShow) {
        try {
            if (sReflector != null) {
                return (Fragment) sReflector.getMethod("getNewsListFragment", String.class, boolean.class)
                        .invoke(mediaId, imageTextShow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取标准模式展示的页面
     *
     * @param url         渠道编号
     * @param mediaId     长文页面媒体号
     * @param pageType    长文页的页面类型
     * @param refreshType 刷新类型
     * @return 返回由插件化管理的资讯页
     */
    public static ContainerFragment getNewsFragment(String url, String mediaId, String pageType, int refreshType) {
        // The container is returned whether or not the plugin fragment exists yet. The fragment is
        // attached now if init has already succeeded; otherwise a deferred task attaches it.
        final ContainerFragment container = ContainerFragment.newInstance();
        if (sIsInitSuccess) {
            try {
                if (sReflector != null) {
                    Fragment fragment = (Fragment) sReflector.getMethod("getNewsFragment", String.class, String.class, String.class, int.class)
                            .invoke(url, mediaId, pageType, refreshType);
                    // Each factory passes its own tag to setRealFragment: 1 here, 2 in
                    // getNewsFragmentForBrowser and 3 in getNewsListFragment.
                    container.setRealFragment(1, fragment);
                    // The request values are stored on the container as well as being passed to
                    // the plugin method above.
                    container.setParams(url, mediaId, pageType, refreshType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The task captures url, mediaId, pageType and refreshType. When it runs after this
            // method has returned, the plugin fragment is built from the values the caller
            // originally passed.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sReflector != null) {
                            Fragment fragment = (Fragment) sReflector.getMethod("getNewsFragment", String.class, String.class, String.class, int.class)
                                    .invoke(url, mediaId, pageType, refreshType);
                            container.setRealFragment(1, fragment);
                            container.setParams(url, mediaId, pageType, refreshType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            PluginInitManager.getInstance().addInitTask(task);
        }
        return container;
    }

    /**
     * 获取自定义Viewgroup样式
     *
     * @param parent    Fragment的父布局
     * @param url       渠道编号
     * @param mediaId   长文页面媒体号
     * @param pageType  长文页面类型
     * @param refreshType 刷新类型
     * @return 返回由插件化管理的资讯页
     */
    public static ContainerFragment getNewsFragmentForBrowser(final ViewGroup parent,
                                                              final String url,
                                                              final String mediaId, final String pageType, final int refreshType) {
        // Follows the getNewsFragment pattern, but the plugin method also receives the parent
        // ViewGroup.
        final ContainerFragment container = ContainerFragment.newInstance();
        if (sIsInitSuccess) {
            try {
                if (sReflector != null) {
                    Fragment fragment = (Fragment) sReflector.getMethod("getNewsFragmentForBrowser",
                            ViewGroup.class, String.class, String.class, String.class, int.class)
                            .invoke(parent, url, mediaId, pageType, refreshType);
                    // Only the fragment is attached here, with tag 2. Unlike the other two
                    // factories, this one stores no parameters on the container.
                    container.setRealFragment(2, fragment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The deferred task keeps a reference to parent until it runs.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sReflector != null) {
                            Fragment fragment = (Fragment) sReflector.getMethod("getNewsFragmentForBrowser",
                                    ViewGroup.class, String.class, String.class, String.class, int.class)
                                    .invoke(parent, url, mediaId, pageType, refreshType);
                            container.setRealFragment(2, fragment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            PluginInitManager.getInstance().addInitTask(task);
        }
        return container;
    }

    public static ContainerFragment getNewsListFragment(final String mediaId, final boolean imageTextShow) {
        // Same container pattern, using tag 3. The mediaId and imageTextShow values are saved
        // through setSingleParams, not setParams.
        final ContainerFragment container = ContainerFragment.newInstance();
        if (sIsInitSuccess) {
            try {
                if (sReflector != null) {
                    Fragment fragment = (Fragment) sReflector.getMethod("getNewsListFragment", String.class, boolean.class)
                            .invoke(mediaId, imageTextShow);
                    container.setRealFragment(3, fragment);
                    // Runs only after setRealFragment succeeds. If the reflective call throws,
                    // neither the fragment nor the parameters reach the container.
                    container.setSingleParams(mediaId, imageTextShow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sReflector != null) {
                            Fragment fragment = (Fragment) sReflector.getMethod("getNewsListFragment", String.class, boolean.class)
                                    .invoke(mediaId, imageTextShow);
                            container.setRealFragment(3, fragment);
                            container.setSingleParams(mediaId, imageTextShow);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            PluginInitManager.getInstance().addInitTask(task);
        }
        return container;
    }

    /**
     * 长文页的定制化设置
     *
     * @param application application
     * @return IStarNewsPageSettingsBuild
     */
    public static IStarNewsPageSettingsBuild getNewsPageSetings(final Application application) {
        // Uses a deferred wrapper as getCustomBrowseSettings does. The caller always gets a
        // non-null object, and its delegate is set now or by a later task.
        final DeferredStarNewsPageSettingsBuild settings = new DeferredStarNewsPageSettingsBuild();
        if (sIsInitSuccess) {
            try {
                if (sReflector != null) {
                    // The plugin method is looked up under the exact name getNewsPageSetings with
                    // an Application parameter, so the plugin must declare that same signature.
                    IStarNewsPageSettingsBuild impl = (IStarNewsPageSettingsBuild) sReflector
                            .getMethod("getNewsPageSetings", Application.class)
                        .invoke(application);
                    settings.setDelegate(impl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The task captures application, so the Application passed by this caller is used even
            // if it differs from the one given to init.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sReflector != null) {
                            IStarNewsPageSettingsBuild impl = (IStarNewsPageSettingsBuild) sReflector
                                    .getMethod("getNewsPageSetings", Application.class)
                                    .invoke(application);
                            settings.setDelegate(impl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            PluginInitManager.getInstance().addInitTask(task);
        }

        return settings;
    }

    /**
     * 获取无图模式类型，未初始化时返回1
     */
    public static int getNoPictureType() {
        try {
            // Needs both a resolved reflector and a successful init. A null result fails on
            // unboxing to int, which the catch handles, so the fallback of 1 applies in that case
            // too.
            if (sReflector != null && sIsInitSuccess) {
                Integer type = (Integer) sReflector.getMethod("getNoPictureType").invoke();
                return type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;

    }

    /**
     *
     * 获取设置上报地址
     */
    public static String getSensorReportUrl() {
        // Reads the plugin's getSCReportUrl. init calls this right after recording the init
        // result, so a failed init gives initSensor this empty fallback string.
        try {
            if (sReflector != null && sIsInitSuccess) {
                String result = (String) sReflector.getMethod("getSCReportUrl").invoke();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Not deferred: the method returns null until init succeeds and does not register anything for
     * later.
     */
    public static IStarNightModeListener getStarNightModeListener() {
        try {
            if (sReflector != null && sIsInitSuccess) {
                IStarNightModeListener listener = (IStarNightModeListener) sReflector.getMethod("getStarNightModeListener").invoke();
                return listener;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getStarNightModeListener, this returns null before a successful init and when the
     * plugin call throws.
     */
    public static IStarNoPictureListener getStarNoPictureListener() {
        try {
            if (sReflector != null && sIsInitSuccess) {
                IStarNoPictureListener listener = (IStarNoPictureListener) sReflector.getMethod("getStarNoPictureListener").invoke();
                return listener;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化资讯sdk
     *
     * @param application Application
     * @param channelId   渠道号
     * @param secrectKey  密钥
     * @param mediaId     媒体号
     * @param installId   唯一标识
     * @param deviceId    设备唯一标识
     * @param callback    初始化回调
     */
    public static synchronized void init(final Application application, final int channelId,
                                         final String secrectKey, final String mediaId,
                                         final String installId, final String deviceId, final StarNewsInitCallback callback) {
        // synchronized stops two init calls from running this setup at the same time. It does not
        // cover listener callbacks that run after this method has returned.
        sApplication = application;
        // Gives PluginInitManager a way to read the current value of sIsInitSuccess whenever it
        // needs to check the init state.
        PluginInitManager.getInstance().setInitChecker(new PluginInitManager.InitChecker() {
            @Override
            public boolean isInitSuccess() {
                return sIsInitSuccess;
            }
        });
        // StarNewsSdk loads the plugin and reports through the listener below. mediaId is passed
        // here, but unlike the other values it is not forwarded to the plugin's own init.
        StarNewsSdk.getInstance().init(application, channelId, secrectKey, mediaId, installId, deviceId,
                new PluginInitListener() {
                    @Override
                    public void onInitFailed() {
                        // The init manager is notified before the host callback, on this path and
                        // also when the success path falls through to it from the catch.
                        PluginInitManager.getInstance().onInitFailed();
                        if (callback != null) {
                            callback.onInitResult(false);
                        }
                    }

                    @Override
                    public void onInitSuccess(@NonNull LoadedPlugin loadedPlugin) {
                        try {
                            // The decoded name is looked up with the loaded plugin's class loader,
                            // so the class comes from the plugin and not from the host.
                            sReflector = ReflectUtils.forName(REAL_NEWS_SDK_CLAZZ, true, loadedPlugin.getClassLoader());

                            if (sReflector != null) {
                                // The plugin's init receives the host Application, the result of
                                // loadedPlugin.getPluginApplication() as its PluginContext, and
                                // the channel, key and id values. Its boolean result is the only
                                // source that can set the shared flag to true.
                                sIsInitSuccess = (boolean) sReflector.getMethod("init", Application.class, PluginContext.class,
                                        int.class, String.class, String.class, String.class).invoke(
                                        application, loadedPlugin.getPluginApplication(),
                                        channelId, secrectKey, installId, deviceId);

                                // Sends fixed shell version values to the plugin whether or not
                                // init succeeded. If this call throws, the catch below resets the
                                // flag to false even after a successful plugin init.
                                sReflector.getMethod("setShellVersion", int.class, String.class).invoke(30404, "3.4.4");

                                // PluginInitManager learns the outcome only after setShellVersion
                                // has run.
                                if (sIsInitSuccess) {
                                    PluginInitManager.getInstance().onInitSuccess();
                                } else {
                                    PluginInitManager.getInstance().onInitFailed();
                                }
                                //初始化神策
                                SensorAnalyticsUtils.getInstance().initSensor(application, getSensorReportUrl());
                                // The callback is optional. If class lookup or init throws, the
                                // error goes to StatisticsHelper and the failure path tells the host.
                                if (callback != null) {
                                    // The host receives the same flag value that PluginInitManager
                                    // was just given.
                                    callback.onInitResult(sIsInitSuccess);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in the plugin hand-off lands here. sIsInitSuccess is
                            // then set to false, and the init manager and the host hear of the failure.
                            sIsInitSuccess = false;
                            e.printStackTrace();
                            StatisticsHelper.reportPluginError(e);
                            // This resolves to the anonymous listener's own onInitFailed defined
                            // above, not to a method of StarNewsShell.
                            onInitFailed();
                        }
                    }
                });
    }

    /**
     * @return 初始化是否成功
     */
    public static boolean isInitSuccess() {
        // Returns the volatile flag as it stands. It reads false before the plugin callback runs,
        // and also after a failed or interrupted hand-off.
        return sIsInitSuccess;
    }

    /**
     * 查询当前是否是夜间模式
     *
     * @return 返回当前是否为夜间模式状态
     */
    public static boolean isNightMode() {
        try {
            if (sReflector != null && sIsInitSuccess) {
                // Casting an Object to boolean casts to Boolean and then unboxes. A null result
                // therefore throws inside the try and produces false.
                boolean nightMode = (boolean) sReflector.getMethod("isNightMode").invoke();
                return nightMode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否经过无图模式计算
     *
     * @return true是无图模式，false是正常模式
     */
    public static boolean isNoPicture() {
        try {
            if (sReflector != null && sIsInitSuccess) {
                // Same cast and fallback as isNightMode: the method returns false before init, on
                // a null result, and when the call throws.
                boolean noPic = (boolean) sReflector.getMethod("isNoPicture").invoke();
                return noPic;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 登录时，调用
     */
    public static void login(final String mediaId, final String openId) {
        // This Runnable pattern recurs in most setters below. If init already succeeded it runs
        // synchronously on the caller's thread; otherwise addInitTask receives it with mediaId and
        // openId captured.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("login", String.class, String.class).invoke(mediaId, openId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The flag is read once here, so a call made while init is finishing takes whichever path
        // that single read selects.
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 登出时，调用
     */
    public static void logout() {
        // Follows the login pattern. Calls made before init, such as a login and then a logout,
        // are handed to PluginInitManager in the order the host makes them.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("logout").invoke();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 浏览器选择状态改变通知
     *
     * @param selected 是否选中
     */
    public static void notifyBrowseCustomObserver(final boolean selected) {
        // The lookup uses primitive boolean.class, so the plugin must declare
        // notifyBrowseCustomObserver(boolean) and not a Boolean parameter.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("notifyBrowseCustomObserver", boolean.class).invoke(selected);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * Does not use the plugin: it forwards to the DownloadManager for the host Application. Before
     * init, sApplication is null and that null is what getInstance receives; any exception is
     * caught here.
     */
    public static void onTrimMemory(int level) {
        try {
            DownloadManager.getInstance(sApplication).onTrimMemory(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册浏览器选择回调
     *
     * @param observer 回调
     */
    public static void registerBrowseCustomObserver(final BrowseCustomObserver observer) {
        // Deferred registration keeps a reference to the observer until the task runs, even if the
        // host drops its own reference first.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("registerBrowseCustomObserver", BrowseCustomObserver.class).invoke(observer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 注册接入方的通用回调
     *
     * @param key      注册key
     * @param callback 接入方实现的部分代理方法回调
     */
    public static void registerCommonCallback(String key, CommCallback callback) {
        // Neither deferred nor gated on sIsInitSuccess, so a callback registered before the plugin
        // class resolves is not passed on. The lookup declares an Object parameter, so
        // CommCallback reaches the plugin as a plain Object.
        try {
            if (sReflector != null) {
                sReflector.getMethod("registerCommonCallback", String.class, Object.class).invoke(key, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册分享回调
     *
     * @param shareListener 更具体的定制化方式见 {@link INewsShareListener}
     */
    public static void registerNewsShareListener(final INewsShareListener shareListener) {
        // Follows the deferred pattern. When register and unregisterNewsShareListener are both
        // called before init, both go to addInitTask in call order.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("registerNewsShareListener", INewsShareListener.class).invoke(shareListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }

    }

    /**
     * 移除监听 * @param observer 回调对象
     */
    public static void removeBrowseCustomObserver(final BrowseCustomObserver observer) {
        // The lookup uses the BrowseCustomObserver type, so removal needs the plugin to declare a
        // method with exactly that parameter type.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("removeBrowseCustomObserver", BrowseCustomObserver.class).invoke(observer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 上报推送到达
     *
     * @param pushId 通知Id
     * @param sid    用户信息标识
     */
    public static void reportPushNewsArrive(final String pushId, final String sid) {
        // pushId and sid are captured as given; a push arrival reported before init is kept in the
        // deferred task and not sent right away.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("reportPushNewsArrive", String.class, String.class).invoke(pushId, sid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 发送上报数据到服务端，null参数按空字符串处理
     */
    public static void sendReportDataToServer(String downloadUrl, String beginTime, String endTime) {
        // Nulls become empty strings before the call, so the plugin never receives null for these
        // three values.
        if (downloadUrl == null) {
            downloadUrl = "";
        }
        if (beginTime == null) {
            beginTime = "";
        }
        if (endTime == null) {
            endTime = "";
        }
        // Like registerCommonCallback, this is neither deferred nor gated on init success, so a
        // report made before the plugin class resolves has no effect.
        try {
            if (sReflector != null) {
                sReflector.getMethod("sendReportDataToServer", String.class, String.class, String.class).invoke(downloadUrl, beginTime, endTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置登录状态
     *
     * @param state 登录状态
     **/
    public static void setAccountState(final int state) {
        // The lookup uses primitive int.class, so the plugin method must take int, and the state
        // value is boxed only for the reflective invoke.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setAccountState", int.class).invoke(state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 接入方实现自己的修改字体大小逻辑
     *
     * @param listener 回调接口
     */
    public static void setChangeFontSizeByUserListener(final IStarNewsChangeFontSizeByUserCallback listener) {
        // The host's font-size listener is captured by the task and reaches the plugin only once
        // the task runs.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setChangeFontSizeByUserListener", IStarNewsChangeFontSizeByUserCallback.class).invoke(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 是否开启日志调试模式
     *
     * @param debug true为开启，false为关闭
     */
    public static void setDebug(final boolean debug) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setDebug", boolean.class).invoke(debug);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Written before the init check, so the shell's own debug flag takes effect at once even
        // when the plugin call is deferred.
        sShellDebug = debug;
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * The captured id reaches the plugin's setDefaultMediaId unchanged, at once or from the
     * deferred task.
     */
    public static void setDefaultMediaId(final String defalutMediaId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setDefaultMediaId", String.class).invoke(defalutMediaId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * Follows the same deferred pattern with a single String argument, looked up as
     * setMediaIdSupportListRedPacket(String).
     */
    public static void setMediaIdSupportListRedPacket(final String mediaId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setMediaIdSupportListRedPacket", String.class).invoke(mediaId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * The lookup uses the IMixedSmallVideoMoreClickListener type, so the plugin must expose a
     * method with that exact parameter type.
     */
    public static void setMixedSmallVideoMoreClickListener(final IMixedSmallVideoMoreClickListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setMixedSmallVideoMoreClickListener", IMixedSmallVideoMoreClickListener.class).invoke(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 长文页面所有View的点击事件
     */
    public static void setNewsDetailClickListener(final INewsDetailClickListener listener) {
        // Deferred like the other listener setters; the listener object is held until the task
        // runs.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setNewsDetailClickListener", INewsDetailClickListener.class).invoke(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 设置是否为夜间模式
     *
     * @param mode true为夜间模式，false为非夜间模式
     */
    public static void setNightMode(final boolean mode) {
        // Pushes the mode into the plugin. isNightMode reads it back from the plugin and returns
        // false until init succeeds.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setNightMode", boolean.class).invoke(mode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * One of two overloads with the same plugin method name. Each overload looks up the plugin
     * method by its own listener type, so the plugin needs both signatures.
     */
    public static void setNightModeListener(final IStarNewsNightModeListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setNightModeListener", IStarNewsNightModeListener.class).invoke(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * Overload for IStarNightModeListener. A host that calls both overloads registers two separate
     * listeners through separate plugin methods.
     */
    public static void setNightModeListener(final IStarNightModeListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setNightModeListener", IStarNightModeListener.class).invoke(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * Sets the listener that getStarNoPictureListener can later read back from the plugin once
     * init has succeeded.
     */
    public static void setNoPictureListener(final IStarNoPictureListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setNoPictureListener", IStarNoPictureListener.class).invoke(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 设置当前无图模式状态
     *
     * @param mode 无图模式状态
     */
    public static void setNoPictureStatus(final int mode) {
        // The int mode goes straight to the plugin; getNoPictureType and isNoPicture read plugin
        // state and do not read this value directly.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setNoPictureStatus", int.class).invoke(mode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * The lookup uses the IShellReadProcessClickListener type; the listener is captured by the
     * task as for the other setters.
     */
    public static void setReadProcessClickListener(final IShellReadProcessClickListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setReadProcessClickListener", IShellReadProcessClickListener.class).invoke(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 设置神策上报的默认开关
     */
    public static void setSensorAnalyticsReportOpenDefault(final boolean sensorAnalyticsReportOpen) {
        // Only forwards the default to the plugin. The shell's own sensor setup in init receives
        // only the report URL, not this switch.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setSensorAnalyticsReportOpenDefault", boolean.class).invoke(sensorAnalyticsReportOpen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 设置登录点击回调
     *
     * @param listener 回调
     */
    public static void setStarNewsLoginClickListener(IStarNewsLoginCallback listener) {
        // listener is effectively final, which lets the anonymous task capture it without an
        // explicit final modifier.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setStarNewsLoginClickListener", IStarNewsLoginCallback.class).invoke(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 配置分享的平台，可配置多个
     */
    public static void setSupportShareTypes(final List<NewsShareMedia> mediaList) {
        // The plugin method is matched by the raw List parameter type, so the element type
        // NewsShareMedia is not part of the lookup.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setSupportShareTypes", List.class).invoke(mediaList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 设置用户回调
     *
     * @param listener 回调
     */
    public static void setUserListener(IStarNewsUserCallback listener) {
        // Same deferred pattern as setStarNewsLoginClickListener, with a non-final but effectively
        // final listener parameter.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("setUserListener", IStarNewsUserCallback.class).invoke(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }


    /**
     * 展示推送的推送内容
     *
     * @param content   推送内容json
     * @param container 展示的容器
     */
    public static void showPushContent(final String content, final ViewGroup container) {
        // The task keeps references to both the JSON text and the container view until it runs, so
        // a deferred call shows content in a view the host may have already detached.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("showPushContent", String.class, ViewGroup.class).invoke(content, container);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 在接入方签到成功后通知资讯sdk显示签到成功
     */
    public static void signSuccessByBrowser() {
        // Takes no arguments; a sign-in made before init produces one deferred task per call.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("signSuccessByBrowser").invoke();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 启动长文详情页
     *
     * @param url      携带参数解析等
     * @param mediaId  媒体号
     * @param activity 目标页面
     */
    public static void startNewsDetailActivity(String url, String mediaId, final int activity) {
        // activity is an int that goes through unchanged; the lookup requires the plugin method to
        // take (String, String, int).
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("startNewsDetailActivity", String.class, String.class, int.class).invoke(url, mediaId, activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 启动长文详情页,
     *
     * @param url         携带参数解析等
     * @param mediaId     媒体号
     * @param activity    目标页面
     * @param requestCode 请求码
     */
    public static void startNewsDetailActivityForResult(final String url, final String mediaId, final int activity, final int requestCode) {
        // Same as startNewsDetailActivity, with requestCode added as a second primitive int
        // parameter in the lookup.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("startNewsDetailActivityForResult", String.class, String.class, int.class, int.class)
                                .invoke(url, mediaId, activity, requestCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 向SDK同步字体大小
     *
     * @param fontGear 字体档位
     */
    public static void syncFontSizeToSdk(final int fontGear) {
        // fontGear goes through unchanged. The lookup uses int.class, so the plugin method must
        // declare a primitive int.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("syncFontSizeToSdk", int.class).invoke(fontGear);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

    /**
     * 取消分享回调
     */
    public static void unregisterNewsShareListener() {
        // Takes no arguments. When deferred, it runs in the order PluginInitManager gives to its
        // tasks, relative to any registerNewsShareListener task queued earlier.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sReflector != null) {
                        sReflector.getMethod("unregisterNewsShareListener").invoke();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (sIsInitSuccess) {
            task.run();
        } else {
            PluginInitManager.getInstance().addInitTask(task);
        }
    }

}
