/*
 * Takes each JSON request string from the JsBridge library, reads its "method" name and optional
 * "params" string, and forwards both with the reply callback to the matching JsMethodHandler
 * method. Control runs from handler to dispatchMethod to the delegate. Any request that is empty,
 * will not parse, has no method, or names an unknown method gets a JSON reply whose code is 404.
 * Subclasses add protocol names by overriding handleExtraMethod, which is asked only after every
 * built-in name has failed to match.
 */
package com.valtatra.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.jsbridge.bean.BaseBridgeBean;

import org.json.JSONObject;

/**
 * 通用的dispatcher，由于不同的native-bridge并没有统一的协议格式，因此需要做进一步的dispatch分发
 */

public class CommonBridgeHandler implements BridgeHandler {
    /**
     * Set by the constructor; when it is null, every request is answered with 404 instead of
     * throwing.
     */
    protected JsMethodHandler delegate;

    public CommonBridgeHandler(JsMethodHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handler(String data, CallBackFunction callBack) {
        // Null or empty data cannot carry a method name, so it is answered at once without trying
        // to parse it.
        if (TextUtils.isEmpty(data) || delegate == null) {
            sendNotFound(callBack);
            return;
        }
        try {
            JSONObject request = new JSONObject(data);
            // getString throws when "method" is absent, and the catch below turns that into a 404
            // reply.
            String method = request.getString("method");
            // Android's org.json coerces non-string values here, so a params object reaches the
            // delegate as its JSON text. For {"method":"jsx_isLogin"}, with no params key, the
            // delegate receives "".
            String params = request.has("params") ? request.getString("params") : "";
            dispatchMethod(method, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            sendNotFound(callBack);
        }
    }

    /**
     * Matches the name exactly and case-sensitively, and the first match wins. Both the older
     * "jsCallJava" names and the "jsx_" names go to the same delegate.
     */
    private void dispatchMethod(String method, String params, CallBackFunction callBack) {
        LogUtils2.d("CommonBridgeHandler", "handleMethod: " + method + ", " + params);
        // Reached with an empty name only when the request held "method":"".
        if (TextUtils.isEmpty(method)) {
            sendNotFound(callBack);
            return;
        }
        if (TextUtils.equals(method, "jsCallJavaReLogin")) {
            delegate.reLogin(params, callBack);
        } else if (TextUtils.equals(method, "jsCallJavaStartActivity")) {
            delegate.startActivity(params, callBack);
        } else if (TextUtils.equals(method, "jsCallJavaCloseWebview")) {
            delegate.closeWebview(params, callBack);
        } else if (TextUtils.equals(method, "jsCallJavaGestureControl")) {
            delegate.gestureControl(params, callBack);
        } else if (TextUtils.equals(method, "jsCallJavaGetDeviceInfo")) {
            delegate.getDeviceInfo(params, callBack);
        } else if (TextUtils.equals(method, "jsCallJavaNewStartActivity")) {
            delegate.startNewActivity(params, callBack);
        } else if (TextUtils.equals(method, "jsx_isLogin")) {
            delegate.isLogin(params, callBack);
        } else if (TextUtils.equals(method, "jsx_goToLogin")) {
            delegate.goToLoginPage(params, callBack);
        } else if (TextUtils.equals(method, "jsx_openUrlInNewWindow")) {
            delegate.openUrlInNewWindow(params, callBack);
        } else if (TextUtils.equals(method, "jsx_closeWindow")) {
            delegate.closeWindow(params, callBack);
        } else if (TextUtils.equals(method, "jsCallJavaHandleBack")) {
            delegate.handleBack(params, callBack);
        } else if (TextUtils.equals(method, "jsx_encryptString")) {
            delegate.encryptString(params, callBack);
        } else if (TextUtils.equals(method, "jsx_decryptString")) {
            delegate.decryptString(params, callBack);
        } else if (TextUtils.equals(method, "jsx_getCommonUserInfo")) {
            delegate.getCommonUserInfo(params, callBack);
        } else if (TextUtils.equals(method, "jsx_getLoginState")) {
            delegate.getLoginState(params, callBack);
        } else if (TextUtils.equals(method, "jsx_onNormalClick")) {
            delegate.onNormalClick(params, callBack);
        } else if (TextUtils.equals(method, "jsx_jumpPage")) {
            delegate.jumpPage(params, callBack);
        } else if (TextUtils.equals(method, "jsx_getCommonConfig")) {
            delegate.getCommonConfig(params, callBack);
        } else if (TextUtils.equals(method, "jsx_updateStatusBar")) {
            delegate.updateStatusBar(params, callBack);
        } else if (TextUtils.equals(method, "jsx_getCommonParam")) {
            delegate.getCommonParam(params, callBack);
        } else if (TextUtils.equals(method, "jsx_queryApp")) {
            delegate.queryApp(params, callBack);
        } else if (TextUtils.equals(method, "jsx_statistics")) {
            delegate.statistics(params, callBack);
        } else if (TextUtils.equals(method, "jsx_onNeedInterceptBack")) {
            delegate.onNeedInterceptBack(params, callBack);
        } else if (TextUtils.equals(method, "jsx_getAppInfo")) {
            delegate.getAppInfo(params, callBack);
        } else if (TextUtils.equals(method, "jsx_controlTitleBar")) {
            delegate.controlTitleBar(params, callBack);
        } else if (TextUtils.equals(method, "jsx_saveData")) {
            delegate.saveData(params, callBack);
        }  else if (TextUtils.equals(method, "jsx_getData")) {
            delegate.getData(params, callBack);
        }  else if (TextUtils.equals(method, "jsx_encryptStarString")) {
            delegate.encryptStarString(params, callBack);
        }  else if (TextUtils.equals(method, "jsx_goToStarDownload")) {
            delegate.goToStarDownload(params, callBack);
        }  else if (TextUtils.equals(method, "jsx_forceLoad")) {
            delegate.forceLoad(params, callBack);
        }  else if (TextUtils.equals(method, "jsx_isVisible")) {
            delegate.isVisible(params, callBack);
        }  else if (!handleExtraMethod(method, params, callBack)) {
            sendNotFound(callBack);
        }
    }

    /**
     * Serialized by fastjson as {"code":404}; with a null callback nothing is sent.
     */
    private void sendNotFound(CallBackFunction callBack) {
        if (callBack != null) {
            BaseBridgeBean responseBean = new BaseBridgeBean();
            responseBean.code = 404;
            callBack.onCallBack(JSON.toJSONString(responseBean));
        }
    }

    /**
     * 某些webview实现需要扩展额外的协议，通过重写该方法实现
     */
    public boolean handleExtraMethod(String method, String params, CallBackFunction callBack) {
        // By default no extra names are claimed, so unknown methods end as 404. An override that
        // returns true must reply through the callback itself.
        return false;
    }
}
