/*
 * Declares the native operations that CommonBridgeHandler calls, one for each recognized bridge
 * method name. Each operation gets the raw "params" text and the callback used to answer the page.
 * When the call comes through CommonBridgeHandler, that text is "" if the request had no params.
 * Implementations choose the reply, and the bean classes in this package give response shapes that
 * carry a numeric code.
 */
package com.valtatra.jsbridge;

import com.github.lzyzsd.jsbridge.CallBackFunction;

public interface JsMethodHandler {

    /**
     * Reached for "jsx_getData"; the same prefix applies to the four methods below.
     */
    void getData(String data, CallBackFunction callBackFunction);

    void encryptStarString(String data, CallBackFunction callBackFunction);

    void goToStarDownload(String data, CallBackFunction callBackFunction);

    void forceLoad(String data, CallBackFunction callBackFunction);

    void isVisible(String data, CallBackFunction callBackFunction);

    /**
     * This method and the ones down to handleBack answer the "jsCallJava..." names. The methods
     * that follow answer "jsx_" names.
     */
    void reLogin(String data, CallBackFunction callBackFunction);

    void startActivity(String data, CallBackFunction callBackFunction);

    void closeWebview(String data, CallBackFunction callBackFunction);

    void gestureControl(String data, CallBackFunction callBackFunction);

    void getDeviceInfo(String data, CallBackFunction callBackFunction);

    /**
     * Answers "jsCallJavaNewStartActivity", whose word order differs from the method name.
     */
    void startNewActivity(String data, CallBackFunction callBackFunction);

    void handleBack(String data, CallBackFunction callBackFunction);

    void isLogin(String data, CallBackFunction callBackFunction);

    /**
     * Answers "jsx_goToLogin", not a name ending in "Page".
     */
    void goToLoginPage(String data, CallBackFunction callBackFunction);

    void openUrlInNewWindow(String data, CallBackFunction callBackFunction);

    void closeWindow(String data, CallBackFunction callBackFunction);

    void encryptString(String data, CallBackFunction callBackFunction);

    void decryptString(String data, CallBackFunction callBackFunction);

    void getCommonUserInfo(String data, CallBackFunction callBackFunction);

    void getLoginState(String data, CallBackFunction callBackFunction);

    void onNormalClick(String data, CallBackFunction callBackFunction);


    void jumpPage(String data, CallBackFunction callBackFunction);

    void getCommonConfig(String data, CallBackFunction callBackFunction);

    void updateStatusBar(String data, CallBackFunction callBackFunction);

    void getCommonParam(String data, CallBackFunction callBackFunction);

    void queryApp(String data, CallBackFunction callBackFunction);

    void statistics(String data, CallBackFunction callBackFunction);

    void onNeedInterceptBack(String data, CallBackFunction callBackFunction);

    void getAppInfo(String data, CallBackFunction callBackFunction);

    void controlTitleBar(String data, CallBackFunction callBackFunction);

    /**
     * Answers "jsx_saveData", the counterpart name to getData's "jsx_getData".
     */
    void saveData(String data, CallBackFunction callBackFunction);
}
