/*
 * Runs the network side of the shared login as a chain of asynchronous requests. startUnionLogin
 * leads to fetchFTokenAndLogin, whose response supplies an ftoken and a Set-Cookie value.
 * unionLogin exchanges these for an encrypted cookie string, and fetchUserInfo uses that cookie to
 * load the User and report onLoginSuccess. Failing branches along the chain report
 * callback.onLoginFailed. loadAppConfig and loadUnionLoginConfig are separate requests that only
 * store server settings through UserCenterConfig.
 */
package com.dalrevex.account;

import android.content.Context;
import android.text.TextUtils;

import com.dalrevex.callback.LoginCallback;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginDataModel;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ResponeLoginCallBack;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.PackageUtils;

import okhttp3.Request;

import org.json.JSONObject;

public class UnionLoginApi {

    /**
     * 拉取应用默认登录配置并保存
     */
    public static void loadAppConfig(final Context context, String MID){
        if(context==null){
            return;
        }
        if(TextUtils.isEmpty(MID)){
            return;
        }
        // The version code is sent as both the version and the build argument, as startUnionLogin
        // also does.
        String versionCode = String.valueOf(PackageUtils.getVersionCode(context));
        UserCenterRequest request = UserCenter2345Manager.getInstance().fetchFToken(MID, versionCode, versionCode);
        if (request == null) return;
        request.execute(new Response2345Callback() {
            // This method is reached only through the onResponse override below. It calls
            // super.onResponse itself so that the base callback still sees the response. Empty
            // data and JSON errors are passed to onError, which this callback leaves to the base
            // class.
            public void handleAppConfigResponse(Response2345 response) {
                super.onResponse(response);
                if (response == null) return;

                Exception exception = null;

                if (TextUtils.isEmpty(response.data)) {
                    exception = new NullPointerException("");
                } else {
                    try {
                        JSONObject obj = new JSONObject(response.data);
                        // Each flag is read with optInt, so a missing key is stored as 0 instead
                        // of throwing.
                        int showCaptcha = obj.optInt("showCaptcha");
                        int openCmLogin = obj.optInt("openCMLogin");
                        int openWxLogin = obj.optInt("openWXLogin");
                        int openQQLogin = obj.optInt("openQQLogin");
                        int unionLogin = obj.optInt("openUnionLogin");
                        int showDialog = obj.optInt("");
                        UserCenterConfig.saveAppDefaultConfig(context, showCaptcha, openCmLogin, openWxLogin, openQQLogin, showDialog, unionLogin);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception = e;
                    }
                }
                onError(exception);
            }



            @Override
            public void onResponse(Response2345 response) {
                handleAppConfigResponse(response);
            }

        });
    }

    /**
     * The token request uses the app-wide UserCenterConfig.MID. The MID argument is carried
     * through to unionLogin, where a code 500 result deletes the stored account file for that MID.
     */
    public static void startUnionLogin(Context context, String accountFileName,String loginFromFlag, String MID, LoginCallback callback){
        String versionCode = String.valueOf(PackageUtils.getVersionCode(context));
        if(TextUtils.isEmpty(versionCode)){
            callback.onLoginFailed();
            return;
        }
        fetchFTokenAndLogin(context, UserCenterConfig.MID,versionCode,versionCode,accountFileName,loginFromFlag, MID, callback);
    }



    /**
     * 请求Ftoken后发起联合登录
     */
    public static void fetchFTokenAndLogin(final Context context, final String mid, String versionCode, String buildCode,
                                           final String accountFileName, final String loginFromFlag, final String MID, final LoginCallback callback){

        UserCenterRequest request = UserCenter2345Manager.getInstance().fetchFToken(mid, versionCode, buildCode);
        // A null request means nothing was sent, so failure is reported at once instead of waiting
        // for a callback.
        if (request == null) {
            if(callback!=null){
                callback.onLoginFailed();
            }
            return;
        }
        request.execute(new Response2345Callback() {
            @Override
            public void onBeforeRequest(Request request) {
                super.onBeforeRequest(request);
            }

            // The Set-Cookie value is captured before parsing so it can travel on to unionLogin. A
            // null response returns without notifying callback. The default flags are saved before
            // ftoken is checked, so they are stored even when the token is empty. For example,
            // data {"flToken":"abc","openQQLogin":1} stores openQQLogin as 1 and the other flags
            // as 0, then calls unionLogin with "abc".
            public void handleFTokenResponse(Response2345 response) {
                super.onResponse(response);
                if (response == null) return;
                String cookie = response.Set_Cookie;
                Exception exception = null;
                if (TextUtils.isEmpty(response.data)) {
                    if(callback!=null){
                        callback.onLoginFailed();
                    }
                    return;
                } else {
                    try {
                        JSONObject obj = new JSONObject(response.data);
                        String ftoken = obj.optString("flToken");
                        int showCaptcha = obj.optInt("showCaptcha");
                        int openCmLogin = obj.optInt("openCMLogin");
                        int openWxLogin = obj.optInt("openWXLogin");
                        int openQQLogin = obj.optInt("openQQLogin");
                        int unionLogin = obj.optInt("openUnionLogin");
                        int showDialog = obj.optInt("");
                        UserCenterConfig.saveAppDefaultConfig(context, showCaptcha, openCmLogin, openWxLogin, openQQLogin, showDialog, unionLogin);
                        if (!TextUtils.isEmpty(ftoken)) {
                            unionLogin(ftoken, mid, accountFileName,cookie, loginFromFlag, MID, callback);
                            return;
                        } else {
                            exception = new NullPointerException("服务器返回的Ftoken数据不正确");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception = e;
                    }
                }

                // This is reached only for an empty ftoken or a JSON error; the onError override
                // turns it into onLoginFailed.
                onError(exception);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if(callback!=null){
                    callback.onLoginFailed();
                }
            }

            // A result the server reports as failed goes through the base handling first and is
            // then reported as a failed login.
            public void handleFTokenFailure(Response2345 response) {
                super.onResultFailed(response);
                if(callback!=null){
                    callback.onLoginFailed();
                }
            }

            @Override
            public void onResponse(Response2345 response) {
                handleFTokenResponse(response);
            }

            @Override
            public void onResultFailed(Response2345 response) {
                handleFTokenFailure(response);
            }

        });
    }



    /**
     * 开始登录
     */
    public static void unionLogin(final String ftoken, String mid, final String accountFileName, final String cookie,
                                  final String loginFromFlag, final String MID, final LoginCallback callback){
        // The Set-Cookie value from the token step goes into this request. The response handler
        // below builds its own cookie from the decrypted login data instead.
        UserCenterRequest request = UserCenter2345Manager.getInstance().unionlogin(ftoken, mid, accountFileName, cookie, loginFromFlag);
        if (request == null) {
            if(callback!=null){
                callback.onLoginFailed();
            }
            return;
        }
        request.execute(new ResponeLoginCallBack() {
            // Code 500 is treated as a rejected saved account. AccountStore.deleteAccountFile(MID)
            // removes that account before the failure is reported, and handleLoginFailure does the
            // same for failed results.
            public void handleLoginResponse(LoginDataModel response) {
                super.onResponse(response);
                String cookie = "";
                Exception exception = null;
                if (response == null) {
                    if(callback!=null){
                        callback.onLoginFailed();
                    }
                    return;
                } else {
                    // 登录失败
                    if(response.code==500){
                        AccountStore.deleteAccountFile(MID);
                        if(callback!=null){
                            callback.onLoginFailed();
                        }
                        return;
                    }
                    if(TextUtils.isEmpty(response.data)){
                        if(callback!=null){
                            callback.onLoginFailed();
                        }
                        return;
                    }
                    // The local cookie starts empty, so it ends up holding exactly the decrypted
                    // text of data, and that text is what fetchUserInfo sends.
                    String jsonString = AesEncrypter.decrypt(response.data);
                    if (!TextUtils.isEmpty(jsonString)) {
                        cookie += jsonString;
                        fetchUserInfo(cookie, callback);
                        return;
                    } else {
                        exception = new NullPointerException("服务器返回的cookie数据不正确");
                    }
                }
                // This is reached only when decryption yields an empty string; the onError
                // override reports it as a failed login.
                onError(exception);
            }

            // response may be null here. Only a non-null response with code 500 deletes the
            // account file; every other failed result only reports onLoginFailed.
            public void handleLoginFailure(LoginDataModel response) {
                super.onResultFailed(response);
                // 登录失败
                if(response!=null&&response.code==500){
                    AccountStore.deleteAccountFile(MID);
                    if(callback!=null){
                        callback.onLoginFailed();
                    }
                    return;
                }
                if(callback!=null){
                    callback.onLoginFailed();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if(callback!=null){
                    callback.onLoginFailed();
                }
            }

            @Override
            public void onResponse(LoginDataModel response) {
                handleLoginResponse(response);
            }

            @Override
            public void onResultFailed(LoginDataModel response) {
                handleLoginFailure(response);
            }
        });
    }


    /**
     * 登录成功后取用户信息
     */
    public static void fetchUserInfo(final String cookie, final LoginCallback callback){
        // Concatenating onto "" follows Java string rules, so a null cookie becomes the text
        // "null". The final copy lets the anonymous callback pass the same string it sent to
        // onLoginSuccess.
        String cookieStr = "";
        cookieStr += (cookie);
        final String userCookie = cookieStr;
        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(userCookie);
        if (request == null) {
            if(callback!=null){
                callback.onLoginFailed();
            }
            return;
        }
        request.execute(new UserCallback() {
            // Only a non-null User counts as success. A null User is sent through onError, which
            // reports onLoginFailed.
            public void handleUserResponse(User response) {
                super.onResponse(response);
                if (response!=null) {
                    if(callback!=null){
                        callback.onLoginSuccess(userCookie,response);
                    }
                } else {
                    onError(new NullPointerException("服务器返回的用户数据不正确"));
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if(callback!=null){
                    callback.onLoginFailed();
                }
            }

            public void handleUserFailure(User response) {
                super.onResultFailed(response);
                if(callback!=null){
                    callback.onLoginFailed();
                }
            }

            @Override
            public void onResponse(User u) {
                handleUserResponse(u);
            }

            @Override
            public void onResultFailed(User u) {
                handleUserFailure(u);
            }
        });
    }


    /**
     * Fetches and stores the whitelist of sibling apps. onDone (may be null) runs on the main
     * thread once the request has ended, whether or not a list was stored.
     */
    public static void loadUnionLoginConfig(final Context context, String MID, final Runnable onDone){
        // A null context returns without running onDone, whereas a null request runs it
        // immediately.
        if(context==null){
            return;
        }
        String versionCode = String.valueOf(PackageUtils.getVersionCode(context));
        String packageName = PackageUtils.getPackageName(context);
        UserCenterRequest request = UserCenter2345Manager.getInstance().fetchUnionLoginConfig(MID,packageName, versionCode);
        if (request == null) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        request.execute(new Response2345Callback() {
            @Override
            public void onAfterRequest() {
                // Because onDone runs here rather than in handleConfigResponse, it also runs after
                // errors and after responses that are not code 200.
                super.onAfterRequest();
                if (onDone != null) {
                    onDone.run();
                }
            }

            public void handleConfigResponse(Response2345 response) {
                super.onResponse(response);
                if (response == null) return;
                // Only code 200 with non-empty data is stored. The "content" field inside the JSON
                // is itself encrypted, and its decrypted text is saved unchanged.
                if (response.code==200&&!TextUtils.isEmpty(response.data)) {
                    try {
                        JSONObject obj = new JSONObject(response.data);
                        String content = AesEncrypter.decrypt(obj.optString("content"));
                        UserCenterConfig.saveUnionLoginConfig(context,content);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // JSON or decryption errors reach only the base onError, so the caller
                        // learns of them only because onDone still runs.
                        onError(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
            }

            @Override
            public void onResponse(Response2345 response) {
                handleConfigResponse(response);
            }

        });
    }
}
