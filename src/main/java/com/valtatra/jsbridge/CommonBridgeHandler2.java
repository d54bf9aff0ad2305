/*
 * Exposes native app features to JavaScript running in a web page through the jsbridge library.
 * Each method receives the page's argument string, usually JSON, and a CallBackFunction. It fills
 * a response bean, serializes it with fastjson and hands the JSON text back through the callback
 * when one is given. Handlers that act on the hosting page first resolve it through the shared
 * weak reference and skip that work once the page is gone. Other handlers read account, package,
 * preference, statistics or encryption helpers directly through static calls. The result code
 * follows one scheme throughout: 200 when the work completed, 400 when an exception was caught,
 * and -100 where a handler checks for empty params and finds them empty.
 */
package com.valtatra.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.account.AccountManager;
import com.valtatra.netparams.AppInfo;
import com.valtatra.starunion.adswitch.StarSwitchReader;
import com.valtatra.starunion.taskcenter.TaskCenterConfig;
import com.valtatra.starunion.utils.StarEncryptor;
import com.valtatra.jsbridge.bean.BaseBridgeBean;
import com.valtatra.jsbridge.bean.DecryptStringBean;
import com.valtatra.jsbridge.bean.DeviceInfoBean;
import com.valtatra.jsbridge.bean.EncryptStarStringBean;
import com.valtatra.jsbridge.bean.EncryptStringBean;
import com.valtatra.jsbridge.bean.GetAppInfoBean;
import com.valtatra.jsbridge.bean.GetCommonConfigBean;
import com.valtatra.jsbridge.bean.GetCommonParamBean;
import com.valtatra.jsbridge.bean.GetCommonUserInfoBean;
import com.valtatra.jsbridge.bean.GetDataBean;
import com.valtatra.jsbridge.bean.GetLoginStateBean;
import com.valtatra.jsbridge.bean.IsVisibleBean;
import com.valtatra.jsbridge.bean.LoginBean;
import com.valtatra.jsbridge.bean.QueryAppBean;
import com.valtatra.paramencrypt.SecJob;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every bridge method follows the same shape: build a result bean, do the work inside a try block,
 * set the code, then call back with the bean serialized by fastjson. When the page is gone or a
 * branch assigns nothing, the bean is still sent, with whatever code it was constructed with.
 */
public class CommonBridgeHandler2 implements JsMethodHandler {
    /**
     * The only state shared by the handlers. Holding the page weakly means this handler does not
     * keep it alive. Callers resolve it fresh on each call because get() may return null once the
     * page has been collected, and the field itself is also null-checked.
     */
    protected WeakReference<NativeBridgeActions> pageRef;

    /**
     * Wraps the given page in a weak reference. Passing null still yields a reference whose get()
     * returns null, so page-dependent handlers quietly skip their work.
     */
    public CommonBridgeHandler2(NativeBridgeActions nativeBridgeActions) {
        this.pageRef = new WeakReference<>(nativeBridgeActions);
    }

    @Override
    public void reLogin(String params, CallBackFunction callback) {
        // Reads an optional "pageFrom" string and forwards it to the page's onPageLoaded. Empty
        // params are not treated as an error here; they simply leave fromPage as "" and still
        // produce code 200.
        BaseBridgeBean result = new BaseBridgeBean();
        // Resolved once per call; if the page is gone, no code is assigned and the callback still
        // fires with the bean as constructed.
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            try {
                String fromPage = "";
                if (!TextUtils.isEmpty(params)) {
                    // Malformed JSON throws JSONException here, which the catch turns into code
                    // 400 without touching the page.
                    JSONObject json = new JSONObject(params);
                    if (json != null) {
                        if (json.has("pageFrom")) {
                            fromPage = json.getString("pageFrom");
                        }
                    }
                }
                page.onPageLoaded(fromPage);
                result.code = 200;
            } catch (Exception e) {
                result.code = 400;
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void startActivity(String params, CallBackFunction callback) {
        // Unlike startNewActivity, params is not parsed as JSON: the whole raw string is handed to
        // the page as the address, with title-bar flag 1.
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            try {
                if (!TextUtils.isEmpty(params)) {
                    //在此进行新的 Activity的 跳转
                    page.openWebViewWithTitleBar(params, 1);
                    result.code = 200;
                } else {
                    // Empty params yields -100, is logged as a warning and is reported as a
                    // "js_params_null" statistics event tagged with the JS-side method name.
                    result.code = -100;
                    LogUtils2.w("CommonBridgeHandlerImpl", "jsCallJavaStartActivity: params == null");
                    StatisticsUtils.onEvent("js_params_null", "jsCallJavaStartActivity");
                }
            } catch (Exception e) {
                result.code = 400;
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void closeWebview(String params, CallBackFunction callback) {
        // Takes no arguments from params and simply calls the page's onPause. Any exception from
        // the page is reported as 400.
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            try {
                page.onPause();
                result.code = 200;
            } catch (Exception e) {
                result.code = 400;
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void gestureControl(String params, CallBackFunction callback) {
        // Requires a JSON object with an integer "refresh" field. A missing field makes getInt
        // throw, so the response is 400 rather than a default.
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject json = new JSONObject(params);
                    if (json != null) {
                        // The integer is turned into a string and compared with "1". For example,
                        // refresh 1 becomes "1" and gives true, while 0 or 2 give false; the flag
                        // goes to onVisibilityChanged.
                        boolean enableRefresh = TextUtils.equals("1",
                                "" + json.getInt("refresh"));
                        page.onVisibilityChanged(enableRefresh);
                        result.code = 200;
                    } else {
                        result.code = -100;
                        StatisticsUtils.onEvent("js_params_null", "jsCallJavaGestureControl");
                    }
                } catch (Exception e) {
                    result.code = 400;
                    e.printStackTrace();
                }
            } else {
                result.code = -100;
                LogUtils2.d("CommonBridgeHandlerImpl", "jsCallJavaGestureControl: params == null");
                StatisticsUtils.onEvent("js_params_null", "jsCallJavaGestureControl");
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void getDeviceInfo(String params, CallBackFunction callback) {
        // Needs no page and ignores params. It collects version code, app name, channel and
        // version name of this app through PackageUtils2, using the application context, and sets
        // msg to "success" only on that path.
        DeviceInfoBean result = new DeviceInfoBean();
        try {
            DeviceInfoBean.DataBean data = new DeviceInfoBean.DataBean();
            data.appCode = PackageUtils2.getVersionCode(AppContext.getContext());
            data.appName = PackageUtils2.getAppName(AppContext.getContext());
            data.channel = PackageUtils2.getChannel(AppContext.getContext());
            data.appVersion = PackageUtils2.getVersionName(AppContext.getContext());
            result.data = data;
            result.code = 200;
            result.msg = "success";
        } catch (Exception e) {
            result.code = 400;
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void startNewActivity(String params, CallBackFunction callback) {
        // Opens a full-screen web view from JSON params; "url" is mandatory because getString
        // throws when it is absent, which ends in code 400.
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject json = new JSONObject(params);
                    String url = json.getString("url");
                    // Both optional integers fall back to -1 when absent. For example,
                    // {"url":"u","backStyle":2} passes isFullScreen -1 and backStyle 2 to
                    // openWebViewFullscreen.
                    int isFullScreen = json.has("isFullscreen") ? json.getInt("isFullscreen") : -1;
                    int backStyle = json.has("backStyle") ? json.getInt("backStyle") : -1;
                    page.openWebViewFullscreen(url, isFullScreen, backStyle);
                    result.code = 200;
                } catch (Exception e) {
                    result.code = 400;
                    e.printStackTrace();
                }
            } else {
                result.code = -100;
                LogUtils2.d("CommonBridgeHandlerImpl", "jsCallJavaNewStartActivity: params == null");
                StatisticsUtils.onEvent("js_params_null", "jsCallJavaNewStartActivity");
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void handleBack(String params, CallBackFunction callback) {
        // Ignores params and calls the page's onResume, reporting 200 or 400.
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            try {
                page.onResume();
                result.code = 200;
            } catch (Exception e) {
                result.code = 400;
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void isLogin(String params, CallBackFunction callback) {
        // Only the phone-login state is reported, not the general isLogin() used by
        // getCommonUserInfo. There is no try block, so the code is always 200 when this returns.
        boolean isLogin = AccountManager.getInstance().isPhoneLogin();
        LoginBean login = new LoginBean();
        LoginBean.DataBean data = new LoginBean.DataBean();
        // The boolean is sent as an integer: true becomes 1 and false becomes 0 in data.isLogin.
        if (isLogin) {
            data.isLogin = 1;
        } else {
            data.isLogin = 0;
        }
        login.data = data;
        login.code = 200;

        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(login));
        }

    }

    @Override
    public void goToLoginPage(String params, CallBackFunction callback) {
        // Same flow as reLogin: the optional "pageFrom" value, or "" when absent, goes to
        // onPageLoaded.
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            try {
                String fromPage = "";
                if (!TextUtils.isEmpty(params)) {
                    JSONObject json = new JSONObject(params);
                    if (json != null) {
                        if (json.has("pageFrom")) {
                            fromPage = json.getString("pageFrom");
                        }
                    }
                }
                page.onPageLoaded(fromPage);
                result.code = 200;
            } catch (Exception e) {
                result.code = 400;
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void openUrlInNewWindow(String params, CallBackFunction callback) {
        // Expects JSON with a mandatory "uri" key and an optional integer "hasTitleBar".
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject json = new JSONObject(params);
                    String uri = json.getString("uri");
                    // Defaults to 1 here, whereas controlTitleBar defaults the same key to 0.
                    // Omitting it therefore opens the new window with a title bar value of 1.
                    int hasTitleBar = 1;
                    if (json.has("hasTitleBar")) {
                        hasTitleBar = json.getInt("hasTitleBar");
                    }
                    // An empty "uri" skips the page call and leaves the code as the bean was
                    // constructed; the callback still runs.
                    if (!TextUtils.isEmpty(uri)) {
                        //打开子页面
                        page.openWebViewWithTitleBar(uri, hasTitleBar);
                        result.code = 200;
                    }

                } catch (Exception e) {
                    result.code = 400;
                    e.printStackTrace();
                }
            } else {
                result.code = -100;
                LogUtils2.d("CommonBridgeHandlerImpl", "jsxOpenUrlInNewWindow: params == null");
                StatisticsUtils.onEvent("js_params_null", "jsxOpenUrlInNewWindow");
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void closeWindow(String params, CallBackFunction callback) {
        // Behaves the same as closeWebview: it calls the page's onPause and reports 200, or 400 on
        // an exception.
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            try {
                page.onPause();
                result.code = 200;
            } catch (Exception e) {
                result.code = 400;
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void encryptString(String params, CallBackFunction callback) {
        // Works without the page; encryption goes through SecJob using the application context.
        EncryptStringBean result = new EncryptStringBean();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    //目前所有地方都用私有算法加密
                    if (json.has("isPrivateEncrypt")) {
                        json.getInt("isPrivateEncrypt");
                    }
                    // A missing "plainText" key still reaches SecJob.encryptString, as an empty
                    // string, rather than producing an error code.
                    String plainText = "";
                    if (json.has("plainText")) {
                        plainText = json.getString("plainText");
                    }
                    EncryptStringBean.DataBean data = new EncryptStringBean.DataBean();
                    // The data object is attached before encryption runs. If SecJob throws, the
                    // response carries code 400 together with an empty data object rather than no
                    // data at all.
                    result.data = data;
                    data.encryptText = SecJob.encryptString(AppContext.getContext(), plainText);
                    result.code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        } else {
            result.code = -100;
            LogUtils2.d("CommonBridgeHandlerImpl", "jsxEncryptString: params == null");
            StatisticsUtils.onEvent("js_params_null", "jsxEncryptString");
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void decryptString(String params, CallBackFunction callback) {
        // Mirror of encryptString: reads "encryptText" and returns SecJob's decryption in
        // data.plainText.
        DecryptStringBean result = new DecryptStringBean();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    //目前所有地方都用私有算法加密
                    if (json.has("isPrivateEncrypt")) {
                        json.getInt("isPrivateEncrypt");
                    }
                    String encryptText = "";
                    if (json.has("encryptText")) {
                        encryptText = json.getString("encryptText");
                    }
                    DecryptStringBean.DataBean data = new DecryptStringBean.DataBean();
                    // As in encryptString, the data object is attached first, so a decryption
                    // failure yields code 400 with data present but plainText unset.
                    result.data = data;
                    data.plainText = SecJob.decryptString(AppContext.getContext(), encryptText);
                    result.code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        } else {
            result.code = -100;
            LogUtils2.d("CommonBridgeHandlerImpl", "jsxDecryptString: params == null");
            StatisticsUtils.onEvent("js_params_null", "jsxDecryptString");
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void getCommonUserInfo(String params, CallBackFunction callback) {
        // Returns account details only when the requested login check passes. Otherwise data stays
        // unset while the code is still 200.
        GetCommonUserInfoBean result = new GetCommonUserInfoBean();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    // Selects which login test gates the data: 0 (also the default when the key is
                    // absent) uses AccountManager.isLogin(), and 1 uses isPhoneLogin(). Any other
                    // value, for example 2, only logs and records a "js_value_e" event.
                    int checkPhoneLogin = 0;
                    if (json.has("checkPhoneLogin")) {
                        checkPhoneLogin = json.getInt("checkPhoneLogin");
                    }
                    if (checkPhoneLogin == 0) {
                        // The six fields are read one by one from AccountManager. Values are
                        // copied at call time and can come from different moments if the account
                        // changes in between.
                        if (AccountManager.getInstance().isLogin()) {
                            GetCommonUserInfoBean.DataBean data = new GetCommonUserInfoBean.DataBean();
                            result.data = data;
                            data.cookie = AccountManager.getInstance().getCookie();
                            data.passId = AccountManager.getInstance().getPassId();
                            data.phone = AccountManager.getInstance().getPhoneNum();
                            data.profilePhoto = AccountManager.getInstance().getProfilePhoto();
                            data.nick = AccountManager.getInstance().getNickName();
                            data.userName = AccountManager.getInstance().getUserName();
                        }
                    } else if (checkPhoneLogin == 1) {
                        if (AccountManager.getInstance().isPhoneLogin()) {
                            GetCommonUserInfoBean.DataBean data = new GetCommonUserInfoBean.DataBean();
                            result.data = data;
                            data.cookie = AccountManager.getInstance().getCookie();
                            data.passId = AccountManager.getInstance().getPassId();
                            data.phone = AccountManager.getInstance().getPhoneNum();
                            data.profilePhoto = AccountManager.getInstance().getProfilePhoto();
                            data.nick = AccountManager.getInstance().getNickName();
                            data.userName = AccountManager.getInstance().getUserName();
                        }

                    } else {
                        LogUtils2.d("CommonBridgeHandlerImpl",
                                "unsupport 'checkPhoneLogin' on 'jsxGetCommonUserInfo'");
                        StatisticsUtils.onEvent("js_value_e", "unsupport 'checkPhoneLogin' on 'jsxGetCommonUserInfo'");
                    }

                    // Reached for every checkPhoneLogin value, including unsupported ones and
                    // logged-out users, so 200 here means the request was understood, not that
                    // data is present.
                    result.code = 200;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result.code = 400;
            }
        } else {
            result.code = -100;
            LogUtils2.d("CommonBridgeHandlerImpl", "jsxGetCommonUserInfo: params == null");
            StatisticsUtils.onEvent("js_params_null", "jsxGetCommonUserInfo");
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void getLoginState(String params, CallBackFunction callback) {
        // Ignores params and reports AccountManager's login state as is, without interpreting it.
        GetLoginStateBean result = new GetLoginStateBean();
        try {
            GetLoginStateBean.DataBean data = new GetLoginStateBean.DataBean();
            result.data = data;
            data.loginState = AccountManager.getInstance().getLoginState();
            result.code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            result.code = 400;
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void onNormalClick(String params, CallBackFunction callback) {
        BaseBridgeBean result = new BaseBridgeBean();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    // A missing "type" stays 0, which falls into the default branch: logged as
                    // unsupported but still answered with 200.
                    int type = 0;
                    if (json.has("type")) {
                        type = json.getInt("type");
                    }
                    NativeBridgeActions page = pageRef == null ? null : pageRef.get();
                    // Type 1 calls the page's onResume and type 2 calls its onRefresh. The page is
                    // checked inside each case, so a collected page still produces code 200 with
                    // no action taken.
                    switch (type) {
                        case 1:
                            if (page != null) {
                                page.onResume();
                            }
                            break;
                        case 2:
                            if (page != null) {
                                page.onRefresh();
                            }
                            break;
                        default:
                            LogUtils2.d("CommonBridgeHandlerImpl", "unsupport 'type' on 'jsxOnNormalClick'");
                            StatisticsUtils.onEvent("js_value_e", "unsupport 'type' on 'jsxOnNormalClick'");
                            break;
                    }
                    result.code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        } else {
            result.code = -100;
            LogUtils2.d("CommonBridgeHandlerImpl", "jsxOnNormalClick params == null");
            StatisticsUtils.onEvent("js_params_null", "jsxOnNormalClick");
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void jumpPage(String params, CallBackFunction callback) {
        BaseBridgeBean result = new BaseBridgeBean();
        // Both a non-empty params and a live page are required. Failing either skips everything,
        // including the -100 logging done by other handlers, and sends the bean as constructed.
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (!TextUtils.isEmpty(params) && page != null) {
            try {
                JSONObject paramsJson = new JSONObject(params);
                if (paramsJson != null) {
                    // Every key is optional and falls back to "". Which one is used depends on the
                    // branch: "jumpNativeTag" and "jumpSource" are used for type "6", "jumpUrl"
                    // for the "browser_normalWeb" tag and type "1", "title" for type "1", and
                    // "jumpDeepLink" for type "2".
                    String androidJumpType = "";
                    if (paramsJson.has("jumpType")) {
                        androidJumpType = paramsJson.getString("jumpType");
                    }
                    String androidJumpTag = "";
                    if (paramsJson.has("jumpNativeTag")) {
                        androidJumpTag = paramsJson.getString("jumpNativeTag");
                    }
                    String jumpUrl = "";
                    if (paramsJson.has("jumpUrl")) {
                        jumpUrl = paramsJson.getString("jumpUrl");
                    }
                    String jumpDeepLink = "";
                    if (paramsJson.has("jumpDeepLink")) {
                        jumpDeepLink = paramsJson.getString("jumpDeepLink");
                    }
                    String title = "";
                    if (paramsJson.has("title")) {
                        title = paramsJson.getString("title");
                    }

                    String jumpSource = "";
                    if (paramsJson.has("jumpSource")) {
                        jumpSource = paramsJson.getString("jumpSource");
                    }
                    // jumpType is compared as a string, so a numeric 6 in the JSON only matches if
                    // getString renders it as "6". Type "6" dispatches on the tag to one page
                    // method per tag value.
                    if (TextUtils.equals(androidJumpType, "6")) {
                        if (TextUtils.equals(androidJumpTag, "browser_homepage")) {
                            page.openHomePage();
                        } else if (TextUtils.equals(androidJumpTag, "browser_newsList")) {
                            page.openNewsList();
                        } else if (TextUtils.equals(androidJumpTag, "browser_searchInput")) {
                            page.openSearch();
                        } else if (TextUtils.equals(androidJumpTag, "browser_sdkShortVideo")) {
                            page.openShortVideo();
                        } else if (TextUtils.equals(androidJumpTag, "browser_mine")) {
                            page.openMine();
                        } else if (TextUtils.equals(androidJumpTag, "browser_taskCenter")) {
                            page.openTaskCenter();
                        } else if (TextUtils.equals(androidJumpTag, "browser_normalWeb")) {
                            // The only type-"6" tag that uses jumpUrl; an absent "jumpUrl" passes
                            // "" to openUrl.
                            page.openUrl(jumpUrl);
                        } else if (TextUtils.equals(androidJumpTag, "browser_login")) {
                            // The tag is mapped by the code to onTitleChanged with the jumpSource
                            // value; the next two tags map to goToLogin and exitLogin
                            // respectively.
                            page.onTitleChanged(jumpSource);
                        } else if (TextUtils.equals(androidJumpTag, "browser_userCenter")) {
                            page.goToLogin();
                        } else if (TextUtils.equals(androidJumpTag, "browser_feedback")) {
                            page.exitLogin();
                        } else {
                            LogUtils2.d("CommonBridgeHandlerImpl", "unsupport 'jumpNativeTag' on 'jsxJumpPage'");
                            StatisticsUtils.onEvent("js_value_e", "unsupport 'jumpNativeTag' on 'jsxJumpPage'");
                        }
                    } else if (TextUtils.equals(androidJumpType, "1")) {
                        // Type "1" hands both jumpUrl and title to startStarApp; type "2" passes
                        // only the deep link to launchInstalledApp.
                        page.startStarApp(jumpUrl, title);
                    } else if (TextUtils.equals(androidJumpType, "2")) {
                        page.launchInstalledApp(jumpDeepLink);
                    } else {
                        LogUtils2.d("CommonBridgeHandlerImpl", "unsupport 'jumpType' on 'jsxJumpPage'");
                        StatisticsUtils.onEvent("js_value_e", "unsupport 'jumpType' on 'jsxJumpPage'");
                    }
                    // Set after any recognised or unrecognised jumpType or tag, so unsupported
                    // values are visible only in the log and statistics event, not in the code.
                    result.code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void getCommonConfig(String params, CallBackFunction callback) {
        // Ignores params and needs no page. It reports the master switch from StarSwitchReader and
        // two values from TaskCenterConfig.
        GetCommonConfigBean result = new GetCommonConfigBean();
        try {
            GetCommonConfigBean.DataBean data = new GetCommonConfigBean.DataBean();
            result.data = data;
            // Each value is read at call time; an exception from either reader turns the whole
            // response into 400 while leaving the fields already filled in data.
            data.enableForStar = StarSwitchReader.isMasterSwitchOn();
            data.newsListType = TaskCenterConfig.getDefaultTab();
            data.videoListType = TaskCenterConfig.getTaskTypesJson();
            result.code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            result.code = 400;
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void updateStatusBar(String params, CallBackFunction callback) {
        BaseBridgeBean result = new BaseBridgeBean();
        // Requires both params and a live page, with no -100 path; otherwise the bean is sent
        // unchanged.
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (!TextUtils.isEmpty(params) && page != null) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    String bgColor = "";
                    if (json.has("bgColor")) {
                        bgColor = json.getString("bgColor");
                    }
                    // Defaults to 0 when absent. The page receives fontIsDark == 0 as its flag:
                    // for example, {"bgColor":"#fff"} gives ("#fff", true), while fontIsDark 1
                    // gives false.
                    int fontIsDark = 0;
                    if (json.has("fontIsDark")) {
                        fontIsDark = json.getInt("fontIsDark");
                    }
                    page.onLoadUrl(bgColor, fontIsDark == 0);
                    result.code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void getCommonParam(String params, CallBackFunction callback) {
        // Assembles the common request parameters from AppInfo plus the account pass id. It needs
        // no page and ignores params.
        GetCommonParamBean result = new GetCommonParamBean();
        try {
            GetCommonParamBean.DataBean data = new GetCommonParamBean.DataBean();
            result.data = data;
            data.commonAppName = AppInfo.getAppName();
            data.commonPlatform = AppInfo.getPlatform();
            data.commonChannel = AppInfo.getChannel();
            data.commonAppVersion = AppInfo.getAppVersion();
            // Numeric values are turned into strings by concatenating with "", so JavaScript
            // receives "123" rather than 123 for version codes.
            data.commonAppVersionCode = AppInfo.getAppVersionCode() + "";
            data.commonPackagename = AppInfo.getPackageName();
            data.commonImei = AppInfo.getImei();
            data.commonUid = AppInfo.getUid();
            data.commonOSVersion = AppInfo.getOsVersionCode() + "";
            data.commonOSVersionName = AppInfo.getOsVersion();
            data.passid = AccountManager.getInstance().getPassId();
            result.code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            result.code = 400;
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void queryApp(String params, CallBackFunction callback) {
        // Reports whether another package is installed, with its version details when it is.
        QueryAppBean result = new QueryAppBean();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    // Without a "packageName" key the check runs on an empty package name rather
                    // than failing early.
                    String desPackageName = "";
                    if (json.has("packageName")) {
                        desPackageName = json.getString("packageName");
                    }
                    // Installed packages get their name, version code as a string and version name
                    // filled in.
                    if (PackageUtils2.isAppInstalled(AppContext.getContext(), desPackageName)) {
                        QueryAppBean.DataBean data = new QueryAppBean.DataBean();
                        result.data = data;
                        data.packageName = desPackageName;
                        data.appVersionCode = PackageUtils2.getInstalledVersionCode(desPackageName) + "";
                        data.appVersionName = PackageUtils2.getInstalledVersionName(desPackageName);
                        result.code = 200;
                    } else {
                        // A package that is not installed still gets code 200 and a data object;
                        // the marker is appVersionCode "-1", with packageName and appVersionName
                        // left unset.
                        QueryAppBean.DataBean data = new QueryAppBean.DataBean();
                        result.data = data;
                        result.code = 200;
                        data.appVersionCode = "-1";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        } else {
            result.code = -100;
            LogUtils2.d("CommonBridgeHandlerImpl", "jsxQueryApp: params == null");
            StatisticsUtils.onEvent("js_params_null", "jsxQueryApp");
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void statistics(String params, CallBackFunction callback) {
        // Lets the page fire native statistics events, using either the one- or the two-argument
        // StatisticsUtils call.
        BaseBridgeBean result = new BaseBridgeBean();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    String eventName = "";
                    if (json.has("eventName")) {
                        eventName = json.getString("eventName");
                    }
                    String eventSecName = "";
                    if (json.has("eventSecName")) {
                        eventSecName = json.getString("eventSecName");
                    }
                    // An empty or absent "eventSecName" selects the single-argument onEvent. For
                    // example, {"eventName":"x"} records onEvent("x") and
                    // {"eventName":"x","eventSecName":"y"} records onEvent("x","y").
                    if (TextUtils.isEmpty(eventSecName)) {
                        StatisticsUtils.onEvent(eventName);
                    } else {
                        StatisticsUtils.onEvent(eventName, eventSecName);
                    }
                    result.code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        } else {
            result.code = -100;
            LogUtils2.d("CommonBridgeHandlerImpl", "jsxStatistics: params == null");
            StatisticsUtils.onEvent("js_params_null", "jsxStatistics");
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void onNeedInterceptBack(String params, CallBackFunction callback) {
        // Needs both params and a live page; no -100 is produced when either is missing.
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (!TextUtils.isEmpty(params) && page != null) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    // Only the exact value 1 enables the page flag; 0, 2 or an absent key all pass
                    // false to setEnabled.
                    int needIntercept = 0;
                    if (json.has("needIntercept")) {
                        needIntercept = json.getInt("needIntercept");
                    }
                    page.setEnabled(needIntercept == 1);
                    result.code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void getAppInfo(String params, CallBackFunction callback) {
        // Reports this app's package name, version code as a string and version name from
        // PackageUtils2, while the channel comes from AppInfo rather than PackageUtils2.
        GetAppInfoBean result = new GetAppInfoBean();
        try {
            GetAppInfoBean.DataBean data = new GetAppInfoBean.DataBean();
            result.data = data;
            data.packageName = PackageUtils2.getPackageName(AppContext.getContext());
            data.appVersionCode = PackageUtils2.getVersionCode(AppContext.getContext()) + "";
            data.appVersionName = PackageUtils2.getVersionName(AppContext.getContext());
            data.channel = AppInfo.getChannel();
            result.code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            result.code = 400;
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void controlTitleBar(String params, CallBackFunction callback) {
        // Forwards four title-bar settings to the page's onActivityEvent, all optional.
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (!TextUtils.isEmpty(params) && page != null) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    // Absent keys default to 0 for the three integers and "" for the title. For
                    // example, {"title":"A"} yields (0, "A", 0, 0).
                    int hasTitleBar = 0;
                    if (json.has("hasTitleBar")) {
                        hasTitleBar = json.getInt("hasTitleBar");
                    }
                    String title = "";
                    if (json.has("title")) {
                        title = json.getString("title");
                    }
                    int backStyle = 0;
                    if (json.has("backStyle")) {
                        backStyle = json.getInt("backStyle");
                    }
                    int closeStyle = 0;
                    if (json.has("closeStyle")) {
                        closeStyle = json.getInt("closeStyle");
                    }
                    page.onActivityEvent(hasTitleBar, title, backStyle, closeStyle);
                    result.code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void saveData(String params, CallBackFunction callback) {
        // Persists one string pair through PreferenceUtils.
        BaseBridgeBean result = new BaseBridgeBean();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    // A missing "key" or "value" falls back to an empty string and the write still
                    // happens, so the response is 200 either way.
                    String key = "";
                    if (json.has("key")) {
                        key = json.getString("key");
                    }
                    String value = "";
                    if (json.has("value")) {
                        value = json.getString("value");
                    }
                    PreferenceUtils.putString(key, value);
                    result.code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        } else {
            result.code = -100;
            LogUtils2.d("CommonBridgeHandlerImpl", "jsxSaveData: params == null");
            StatisticsUtils.onEvent("js_params_null", "jsxSaveData");
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void getData(String params, CallBackFunction callback) {
        // Reads back a value stored by saveData and echoes the key together with it.
        GetDataBean result = new GetDataBean();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    String key = "";
                    if (json.has("key")) {
                        key = json.getString("key");
                    }
                    // An empty string is passed as the fallback argument, and an absent "key" is
                    // looked up as an empty string.
                    String value = PreferenceUtils.getString(key, "");
                    GetDataBean.DataBean data = new GetDataBean.DataBean();
                    data.key = key;
                    data.value = value;
                    result.data = data;
                    result.code = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        } else {
            result.code = -100;
            LogUtils2.d("CommonBridgeHandlerImpl", "jsxGetData: params == null");
            StatisticsUtils.onEvent("js_params_null", "jsxGetData");
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void encryptStarString(String params, final CallBackFunction callback) {
        // Parses with fastjson rather than org.json. The bean and callback are final because the
        // anonymous callback below captures them.
        final EncryptStarStringBean result = new EncryptStarStringBean();
        if (!TextUtils.isEmpty(params)) {
            try {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(params);
                if (json != null) {
                    // fastjson's getIntValue and getBooleanValue return 0 and false for missing
                    // keys. Thus {} encrypts task 0 synchronously instead of failing.
                    int taskId = json.getIntValue("taskId");
                    boolean with50Bang = json.getBooleanValue("with50Bang");
                    EncryptStarStringBean.DataBean data = new EncryptStarStringBean.DataBean();
                    result.data = data;
                    // The code is set to 200 before any encryption runs. Both branches therefore
                    // report 200 unless an exception reaches the catch below.
                    result.code = 200;
                    if (with50Bang) {
                        // the callback delivers the result itself
                        StarEncryptor.encrypt(taskId, null, new StarEncryptor.EncryptCallback() {
                            @Override
                            public void onEncrypted(String encryptText) {
                                // Writes into the data object attached above, then serializes the
                                // whole bean. The reply happens whenever StarEncryptor invokes
                                // onEncrypted, not within this method call.
                                result.data.encryptText = encryptText;
                                if (callback != null) {
                                    callback.onCallBack(JSON.toJSONString(result));
                                }
                            }
                        });
                        // Skips the common callback at the end, so on this branch the only reply
                        // comes from onEncrypted.
                        return;
                    } else {
                        // The synchronous variant returns the text directly, and the shared
                        // callback below sends it.
                        data.encryptText = StarEncryptor.encrypt(taskId, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        } else {
            result.code = -100;
            LogUtils2.d("CommonBridgeHandlerImpl", "jsxEncryptStarString: params == null");
            StatisticsUtils.onEvent("js_params_null", "jsxEncryptStarString");
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void goToStarDownload(String params, CallBackFunction callback) {
        BaseBridgeBean result = new BaseBridgeBean();
        // Needs both params and a live page; neither a missing page nor empty params produces
        // -100.
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (!TextUtils.isEmpty(params) && page != null) {
            try {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(params);
                if (json != null) {
                    // The local names do not match their JSON keys: "mode", "jumpUrl",
                    // "drawableGold" and "fromPage" fill the four arguments of startStarTask in
                    // that order. fastjson's getString yields null for missing keys, so absent
                    // fields arrive as null.
                    String androidJumpType = json.getString("mode");
                    String androidJumpTag = json.getString("jumpUrl");
                    String jumpUrl = json.getString("drawableGold");
                    String fromPage = json.getString("fromPage");
                    page.startStarTask(androidJumpType, androidJumpTag, jumpUrl, fromPage);
                }
                // Set whenever parsing does not throw, even if parseObject returned null and
                // startStarTask was never called.
                result.code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void forceLoad(String params, CallBackFunction callback) {
        // Ignores params and calls the page's onBackPressed, reporting 200 or 400.
        BaseBridgeBean result = new BaseBridgeBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            try {
                page.onBackPressed();
                result.code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }

    @Override
    public void isVisible(String params, CallBackFunction callback) {
        // Returns whatever the page's getStyle reports as the isVisible value. Without a live
        // page, data stays unset and the code is left as constructed.
        IsVisibleBean result = new IsVisibleBean();
        NativeBridgeActions page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            try {
                IsVisibleBean.DataBean data = new IsVisibleBean.DataBean();
                result.data = data;
                data.isVisible = page.getStyle();
                result.code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 400;
            }
        }
        if (callback != null) {
            callback.onCallBack(JSON.toJSONString(result));
        }
    }
}
