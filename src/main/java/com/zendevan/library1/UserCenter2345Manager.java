/*
 * Builds the request objects for a user-account service. It covers login by password or SMS code,
 * phone and email binding and editing, password recovery and change, captcha images, avatar
 * upload, union login and authorization. Callers take the shared instance from getInstance and
 * call init once to store the application context and set the connect timeout. They then ask a
 * method for a UserCenterRequest, which they execute themselves. Most methods validate their
 * inputs when UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS is on and return null at the first
 * failing check, so a null result means nothing should be sent. Otherwise a method takes its form
 * fields from UserCenterAPI and its endpoint from RequestURL, usually adds the session as a Cookie
 * header, and ends with buildPost, buildGet or buildImage.
 */
package com.zendevan.library1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.RequestURL;
import com.zendevan.library1.network.UserCenterAPI;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.HttpParamsUtils;
import com.zendevan.library1.util.ImageUtils;
import com.zendevan.library1.util.MD5Utils;
import com.zendevan.library1.util.RegularEmail;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.StringUtils;
import com.zendevan.library1.util.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 用户中心API，业务接口写在这个类里
 */
public class UserCenter2345Manager {

    /**
     * 用户中心管理类的单例
     */
    private static UserCenter2345Manager sInstance = null;

    /**
     * Application context saved by init; it stays null until init runs, and getApplicationContext
     * returns it as is.
     */
    private Context mContext;
    /**
     * Guards the lazy creation in getInstance; it is static because it has to exist before any
     * instance does.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private UserCenter2345Manager() {
    }

    /**
     * 获取UserCenter2345Manager的单例
     *
     * @return
     */
    public static UserCenter2345Manager getInstance() {
        // Every call takes the lock, so the null check and the construction run as one step: two
        // threads arriving together cannot both see null and build two instances. The unlock sits
        // in finally so the lock is released even if construction throws.
        try {
            LOCK.lock();
            if (null == sInstance) {
                sInstance = new UserCenter2345Manager();
            }
        } finally {
            LOCK.unlock();
        }
        // Once set, sInstance is never reassigned anywhere in the class, so every call returns the
        // same object.
        return sInstance;
    }

    /**
     * @description:发送短信的公共方法
     * @param url 请求的接口地址
     * @param cookie 图片验证码所需要的cookie
     * @param projectId 渠道标识
     * @param phone 手机号码
     * @param captchaCode 图片验证码
     * @param isShowCaptcha 是否开启图片验证码，true  为开启  false为不开启
     */
    private final UserCenterRequest phoneSendCode(String url, String cookie, String projectId, String phone, String captchaCode, boolean isShowCaptcha) {
        // Shared by phoneSendLoginCode, phoneSendRegCode and phoneSendRegCodeQuick, which differ
        // only in the url they pass. Checks run in a fixed order and the first failure returns
        // null: phone present, phone format, the three captcha checks only when isShowCaptcha is
        // true, then project id. With the global flag off, none of them runs.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            // Format failures show a toast directly here, whereas the presence checks hand their
            // message to StringUtils.isEmpty.
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }

            // The captcha answer and the cookie that fetched the captcha image belong together, so
            // both are demanded only when a captcha was shown; with isShowCaptcha false, an empty
            // captchaCode or cookie passes.
            if (isShowCaptcha) {
                if (StringUtils.isEmpty(captchaCode, "图片验证码不能为空!")) {
                    return null;
                }

                if (!StringUtils.isCaptchaCodeAvailiabled(captchaCode,
                        "图片验证码不合法，请重新输入!")) {
                    return null;
                }

                if (StringUtils.isEmpty(cookie, "请重新获取图片验证码!")) {
                    return null;
                }
            }

            // Project id is checked last, so a bad phone or captcha is reported before a missing
            // project id.
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }

        }

        // One parameter builder serves all three send-code endpoints; captchaCode is passed even
        // when no captcha was shown, so it may be null or empty here.
        Map<String, String> params = UserCenterAPI.phoneSendRegCode(projectId, phone, captchaCode);
        // The Cookie header is added only for a non-empty cookie, so a request made without a
        // captcha session goes out with no Cookie header at all.
        UserCenterRequest.Builder builder = StringUtils.isEmpty(cookie) ? (new UserCenterRequest.Builder().url(url)) : (new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie));
        return builder.params(params).buildPost();
    }

    /**
     * @description 授权
     * @param cookie
     * @return
     */
    public final UserCenterRequest authorize(String cookie) {
        // A plain presence check with no message; with the flag off, a null or empty cookie still
        // reaches addHeader.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie)) {
                return null;
            }
        }
        // The request carries no form fields; the session cookie alone goes with it.
        return new UserCenterRequest.Builder().url(RequestURL.AUTHORIZE).addHeader("Cookie", cookie).buildPost();
    }

    /**
     * @param source:         项目标识
     * @param version_inner:  内部版本号
     * @param version_outter: 版本名称
     * @description:自动授权升级
     */
    public final UserCenterRequest autoAuthorize(String source, String version_inner, String version_outter) {
        // All three values must be non-empty; TextUtils.isEmpty treats null and "" alike. A
        // failure returns null without any message.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (TextUtils.isEmpty(source)
                    || TextUtils.isEmpty(version_inner) || TextUtils.isEmpty(version_outter)) {
                return null;
            }
        }
        // Here the arguments reach UserCenterAPI in the same order as the method's own parameters.
        Map<String, String> params = UserCenterAPI.autoAuthorize(source, version_inner, version_outter);
        return new UserCenterRequest.Builder().url(RequestURL.AUTHORIZE_UPGRADE).params(params).buildPost();
    }

    /**
     * 取消当前请求
     *
     * @param cookie 未使用
     */
    public final void cancelRequest(String cookie) {
        // Cancels whichever call OKHttpClientManager currently reports, not one tied to the cookie
        // argument, which is never read; with no current call this does nothing.
        Call c = OKHttpClientManager.getInstance().getCall();
        if (c != null) {
            c.cancel();
        }
    }

    /**
     * 验证码请求
     *
     * @param cookie 验证码所需要的cookie
     */
    public final UserCenterRequest captcha(String cookie, ImageView iv, int errResId) {
        // No validation at all, even with the global flag on. The Cookie header is added only for
        // a non-empty cookie, so a reload can reuse the captcha session.
        UserCenterRequest.Builder builder = StringUtils.isEmpty(cookie) ? (new UserCenterRequest.Builder().url(RequestURL.CAPTCHA)) : (new UserCenterRequest.Builder().url(RequestURL.CAPTCHA).addHeader("Cookie", cookie));
        // The ImageView and errResId travel inside the request so that whatever runs it has the
        // target view and the resource id; buildImage is used only in this method.
        return builder.imageView(iv).errResId(errResId).buildImage();
    }

    /**
     * 绑定邮箱
     *
     * @param cookie    会话id
     * @param projectID 项目标识
     * @param mail      邮箱
     * @param smsCode   短信验证码
     * @return
     */
    public final UserCenterRequest emailBind(String cookie, String projectID, String mail, String smsCode) {
        // Checks run in this order, first failure wins: mail present, mail format, SMS code,
        // project id, session cookie. Reordering them changes which message the user sees when
        // several fields are wrong.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(mail, "邮箱不能为空!")) {
                return null;
            }
            if (!RegularEmail.isValidEmail(mail)) {
                ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(smsCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectID, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        // With checks on, the cookie is known non-empty by here; with the flag off it is added as
        // given.
        Map<String, String> params = UserCenterAPI.emailBind(projectID, mail, smsCode);
        UserCenterRequest.Builder builder = new UserCenterRequest.Builder().url(RequestURL.EMAIL_BIND).addHeader("Cookie", cookie);
        return builder.params(params).buildPost();
    }

    /**
     * 检查 邮箱验证码是否正确
     *
     * @param cookie    cookie
     * @param projectID 项目标识
     * @param checkCode 验证码
     */
    public final UserCenterRequest emailCheckVerifyCode(String cookie, String projectID, String checkCode) {
        // checkCode is only checked for presence, not format. No email address is passed; only the
        // project id and code go with the session cookie.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(checkCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectID, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }

        Map<String, String> params = UserCenterAPI.emailCheckVerifyCode(projectID, checkCode);
        return (new UserCenterRequest.Builder().url(RequestURL.EMAIL_CHECK_VERIFY_CODE).addHeader("Cookie", cookie)).params(params).buildPost();
    }

    /**
     * 修改 邮箱
     *
     * @param cookie    cookie
     * @param projectID 项目标识
     * @param newMail   新邮箱
     * @param checkCode 验证码
     */
    public final UserCenterRequest emailEdit(String cookie, String projectID, String newMail, String checkCode) {
        // Same order as emailBind, with the new address in place of mail.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {

            if (StringUtils.isEmpty(newMail, "邮箱不能为空!")) {
                return null;
            }
            if (!RegularEmail.isValidEmail(newMail)) {
                ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
                return null;
            }

            if (StringUtils.isEmpty(checkCode, "短信验证码不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(projectID, "项目标识不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }

        }

        Map<String, String> params = UserCenterAPI.emailEdit(projectID, newMail, checkCode);
        return (new UserCenterRequest.Builder().url(RequestURL.EMAIL_EDIT).addHeader("Cookie", cookie)).params(params).buildPost();
    }

    /**
     * 绑定邮箱时发送验证码
     *
     * @param cookie    会话ID
     * @param projectID 项目标识
     * @param mail      邮箱
     */
    public final UserCenterRequest emailSendBindCode(String cookie, String projectID, String mail) {
        // Unlike emailBind, no SMS code is required: only the address, project id and session are
        // checked.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(mail, "邮箱不能为空!")) {
                return null;
            }
            //邮箱验证
            if (!RegularEmail.isValidEmail(mail)) {
                ToastUtils.showLongToast("邮箱格式不正确，请重新输入");
                return null;
            }

            if (StringUtils.isEmpty(projectID, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        return new UserCenterRequest.Builder().url(RequestURL.EMAIL_SEND_BIND_CODE).addHeader("Cookie", cookie).params(UserCenterAPI.emailSendBindCode(projectID, mail)).buildPost();
    }

    /**
     * 发送修改邮箱的验证码
     *
     * @param cookie    cookie
     * @param projectID 项目标识
     * @param mail      邮箱
     * @param smsCode   短信验证码
     * @param source    来源
     */
    public final UserCenterRequest emailSendEditCode(String cookie, String projectID, String mail, String smsCode, String source) {
        // Besides the address, an SMS code and a source value must be present; both are checked
        // for presence only.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(mail, "邮箱不能为空!")) {
                return null;
            }
            //邮箱验证
            if (!RegularEmail.isValidEmail(mail)) {
                ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(smsCode, "短信验证码不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(source, "来源不能为空！")) {
                return null;
            }

            if (StringUtils.isEmpty(projectID, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        Map<String, String> params = UserCenterAPI.emailSendEditCode(projectID, mail, smsCode, source);
        return (new UserCenterRequest.Builder().url(RequestURL.EMAIL_SEND_EDIT_CODE).addHeader("Cookie", cookie)).params(params).buildPost();
    }

    /**
     * 发送邮箱验证码
     *
     * @param cookie    cookie
     * @param projectID 项目ID
     */
    public final UserCenterRequest emailSendVerifyCode(String cookie, String projectID) {
        // Only the project id and the session are needed; no address is sent.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(projectID, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        return new UserCenterRequest.Builder().url(RequestURL.EMAIL_SEND_VERIFT_CODE).addHeader("Cookie", cookie).params(UserCenterAPI.emailSendVerifyCode(projectID)).buildPost();
    }

    /**
     * 获取图片验证码
     *
     * @param mId    设备id
     * @param cookie cookie
     */
    public final UserCenterRequest fetchCaptcha(String mId, String cookie) {
        // Runs whatever the global flag says: without a device id the method returns null without
        // a message.
        if (TextUtils.isEmpty(mId)) {
            return null;
        }
        // A fresh map holding just the mid, sent through buildGet. The Cookie header is added only
        // for a non-empty cookie, the same choice captcha makes.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mId);
        UserCenterRequest.Builder builder = TextUtils.isEmpty(cookie) ? new UserCenterRequest.Builder().params(params).url(RequestURL.CAPTCHA) : new UserCenterRequest.Builder().params(params).url(RequestURL.CAPTCHA).addHeader("Cookie", cookie);
        return builder.buildGet();
    }

    public UserCenterRequest fetchFToken(String source, String version, String splash_version_code) {
        // The three checks are joined with ||, so evaluation stops at the first empty value and
        // only that one's message is passed on.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(source, "项目标识不能为空") ||
                    StringUtils.isEmpty(version, "版本号不能为空")
                    || StringUtils.isEmpty(splash_version_code, "内部版本号不能为空")) {
                return null;
            }
        }
        // Argument order differs from this method's: splash_version_code goes second and version
        // third, matching UserCenterAPI.getFTokenParams rather than this signature.
        Map<String, String> params = UserCenterAPI.getFTokenParams(source, splash_version_code, version);
        UserCenterRequest.Builder builder = new UserCenterRequest.Builder().url(RequestURL.FETCH_FTOKEN);


        // Parameters go through addParamsOrder rather than params, as in fetchUnionLoginConfig,
        // getUnionLoginAppConfig and unionlogin; no cookie is attached.
        return builder.addParamsOrder(params).buildPost();
    }

    /**
     * 获取 联合登录配置
     *
     * @param mid         手机的mid
     * @param packageName 包名
     * @param versionCode 版本号
     * @return
     */
    public UserCenterRequest fetchUnionLoginConfig(String mid, String packageName, String versionCode) {
        // Checked whatever the global flag says, and each failure returns null with no message.
        if (TextUtils.isEmpty(mid)) {
            return null;
        } else if (TextUtils.isEmpty(packageName)) {
            return null;
        } else if (TextUtils.isEmpty(versionCode)) {
            return null;
        }
        // Built here rather than through UserCenterAPI, with exactly three keys and no cookie.
        Map<String, String> params = new HashMap<String, String>();
        params.put("packageName", packageName);
        params.put("versionCode", versionCode);
        params.put("mid", mid);
        UserCenterRequest.Builder builder = new UserCenterRequest.Builder().url(RequestURL.UNION_LOGIN_CONFIG);
        return builder.addParamsOrder(params).buildPost();
    }

    /**
     * 找回密码
     *
     * @param sessionId 会话id
     * @param username  来源
     * @param checkCode 验证码
     * @param password  新密码
     */
    public final UserCenterRequest findPwd(String sessionId, String username, String checkCode, String password) {
        // sessionId becomes the Cookie header below. The last check leaves all password rules to
        // StringUtils.isPwdAvailiabled, which gets no message argument here.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {

            if (StringUtils.isEmpty(sessionId, "会话id不能为空")) {
                return null;
            }

            if (StringUtils.isEmpty(username, "来源不能为空")) {
                return null;
            }

            if (StringUtils.isEmpty(checkCode, "验证码不能为空")) {
                return null;
            }

            if (!StringUtils.isPwdAvailiabled(password)) {
                return null;
            }
        }
        // The password reaches UserCenterAPI.pwdFind as given; no MD5 is applied in this method,
        // unlike login.
        return new UserCenterRequest.Builder().url(RequestURL.PWD_FIND).addHeader("Cookie", sessionId).params(UserCenterAPI.pwdFind(username, checkCode, password)).buildPost();
    }

    /**
     * 判断找回密码的类型（手机找回密码还是邮箱找回密码）
     *
     * @param cookie     cookie
     * @param userName   手机号或邮箱号
     * @param captchCode 验证码
     * @return
     */
    public final UserCenterRequest findPwdType(String cookie, String userName, String captchCode) {
        // Same captcha trio as phoneSendCode, but not conditional: within the flag, this step
        // always needs a captcha answer and its cookie.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(userName, "用户名不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(captchCode, "图片验证码不能为空")) {
                return null;
            }
            if (!StringUtils.isCaptchaCodeAvailiabled(captchCode,
                    "图片验证码不合法，请重新输入!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新获取图片验证码!")) {
                return null;
            }
        }

        // Only userName and the captcha answer are sent, with the captcha cookie.
        return new UserCenterRequest.Builder().url(RequestURL.PWD_FIND_TYPE).addHeader("Cookie", cookie).params(UserCenterAPI.findPwdType(userName, captchCode)).buildPost();
    }

    /**
     * 获取上下文参数
     *
     * @return
     */
    public Context getApplicationContext() {
        // Null until init has been called.
        return mContext;
    }

    /**
     * 获取头像的请求
     *
     * @param cookie   cookie
     * @return
     */
    public final UserCenterRequest getAvatorUrl(String cookie) {
        // Only the session is needed; no form fields are sent.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie, "请登录")) {
                return null;
            }
        }
        return new UserCenterRequest.Builder().url(RequestURL.AVATOR_URL).addHeader("Cookie", cookie).buildPost();
    }

    /**
     * 获取找回密码的地址
     *
     * @return
     */
    public final String getFindPwdUrl() {
        // Returns a constant; no request object is built.
        return "http://login.example/find";
    }

    /**
     * @param cookie
     * @param source
     * @param phone
     * @description:获取手机号状态
     */
    public UserCenterRequest getPhoneStatus(String cookie, String source, String phone) {
        // Checked whatever the global flag says, in order: source, phone presence, phone format.
        if (StringUtils.isEmpty(source, "项目标识不能为空")) {
            return null;
        } else if (StringUtils.isEmpty(phone, "手机号不能为空")) {
            return null;
        } else if (!RegularPhone.isMobile(phone)) {
            ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
            return null;
        }

        // The test here is cookie != null rather than isEmpty: only a null cookie leaves out the
        // header.
        UserCenterRequest.Builder builder = cookie != null ? new UserCenterRequest.Builder().url(RequestURL.PHONE_STATUS_URL).addHeader("Cookie", cookie) : (new UserCenterRequest.Builder().url(RequestURL.PHONE_STATUS_URL));
        return builder.params(UserCenterAPI.phoneStatus(source, phone)).buildPost();
    }

    public UserCenterRequest getUnionLoginAppConfig(String source, String packageName) {
        // Chained else-if: the first empty value returns null and later ones are not checked.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(source, "项目标识不能为空")) {
                return null;
            } else if (StringUtils.isEmpty(packageName, "包名不能为空")) {
                return null;
            }
        }
        Map<String, String> params = UserCenterAPI.getUnionLoginAppConfig(source, packageName);
        // No cookie is attached; the two values from UserCenterAPI are the whole request body.
        UserCenterRequest.Builder builder = new UserCenterRequest.Builder().addParamsOrder(params).url(RequestURL.UNION_LOGIN_FONFIG_URL);
        return builder.buildPost();
    }

    /**
     * @param context 上下文对象
     * @param timeOut 连接超时时间 单位：秒  默认是30秒
     * @param isDebug 是否开启调试模式
     * @description: 初始化相关的信息
     */
    public final void init(Context context, long timeOut, boolean isDebug) {
        // Stores the application context rather than the given one, so this long-lived singleton
        // does not hold on to an Activity. A null context throws here.
        this.mContext = context.getApplicationContext();
        // Non-positive timeouts fall back to 30 seconds: init(ctx, 0, false) and init(ctx, -5,
        // false) both set 30, while 10 stays 10.
        if (timeOut <= 0)
            timeOut = 30;
        // DEBUG is a static in UserCenterConfig, so the last init call decides it for every user
        // of it.
        UserCenterConfig.DEBUG = isDebug;
        // Applied to the builder held by OKHttpClientManager; the unit is always seconds.
        OKHttpClientManager.getInstance().getBuilder().connectTimeout(timeOut, TimeUnit.SECONDS);
    }

    /**
     * Same validation as getPhoneStatus, outside the global flag, so it runs whatever the flag
     * says.
     */
    public UserCenterRequest isEnableShowCaptcha(String cookie, String source, String phone) {
        if (StringUtils.isEmpty(source, "项目标识不能为空")) {
            return null;
        } else if (StringUtils.isEmpty(phone, "手机号不能为空")) {
            return null;
        } else if (!RegularPhone.isMobile(phone)) {
            ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
            return null;
        }

        // As in getPhoneStatus, only a null cookie omits the header.
        UserCenterRequest.Builder builder = cookie != null ? new UserCenterRequest.Builder().url(RequestURL.IS_ENABLE_SHOW_CAPTCHA_URL).addHeader("Cookie", cookie) : (new UserCenterRequest.Builder().url(RequestURL.IS_ENABLE_SHOW_CAPTCHA_URL));
        return builder.params(UserCenterAPI.isEnableShowCaptcha(source, phone)).buildPost();
    }

    /**
     * @param cookie       验证码的cookie
     * @param userName     手机或邮箱
     * @param password     密码，发送前做MD5
     * @param captchaCode  验证码
     * @param isShowPicCap 是否添加了图片验证码
     * @description:通过账号密码登录
     */
    public final UserCenterRequest login(String cookie, String userName, String password, String captchaCode, boolean isShowPicCap) {
        // Check order: account, password, then the captcha trio only if isShowPicCap. An empty
        // password is caught before hashing; no length rule applies here.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(userName, "账号不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(password, "密码不能为空!")) {
                return null;
            }
            if (isShowPicCap) {
                if (StringUtils.isEmpty(captchaCode, "图片验证码不能为空!")) {
                    return null;
                }

                if (!StringUtils.isCaptchaCodeAvailiabled(captchaCode,
                        "图片验证码不合法，请重新输入!")) {
                    return null;
                }

                if (StringUtils.isEmpty(cookie, "请重新获取图片验证码!")) {
                    return null;
                }
            }
        }

        // The raw password is not put in the form: only its digest from MD5Utils.strMD5 goes in.
        // captchaCode is passed whether or not a captcha was shown.
        Map<String, String> params = UserCenterAPI.login(userName, MD5Utils.strMD5(password), captchaCode);
        // Cookie header only when non-empty, so a login with no captcha session sends none.
        UserCenterRequest.Builder builder = TextUtils.isEmpty(cookie) ? new UserCenterRequest.Builder().url(RequestURL.LOGIN) : (new UserCenterRequest.Builder().url(RequestURL.LOGIN).addHeader("Cookie", cookie));
        return builder.params(params).buildPost();
    }

    /**
     * @param cookie    cookie
     * @param source    渠道标识
     * @param phone     手机号
     * @param checkCode 短信验证码
     * @description: 用于登录的时候已绑定手机号进行登录
     */
    public final UserCenterRequest loginPhoneMsg(String cookie, String source, String phone, String checkCode) {
        // source is not checked here, unlike loginWithUnRegisterPhone and regPhoneQuick.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }

            if (StringUtils.isEmpty(checkCode, "短信验证码不能为空!")) {
                return null;
            }
        }
        // Same parameter set as loginWithRegisteredPhone; the two differ only in endpoint.
        Map<String, String> params = UserCenterAPI.loginPhoneMsg(source, phone, checkCode);
        UserCenterRequest.Builder builder = TextUtils.isEmpty(cookie) ? new UserCenterRequest.Builder().url(RequestURL.LOGIN_PHONE_MSG) : (new UserCenterRequest.Builder().url(RequestURL.LOGIN_PHONE_MSG).addHeader("Cookie", cookie));
        return builder.params(params).buildPost();
    }

    /**
     * @param cookie    cookie
     * @param source    渠道标识
     * @param phone     手机号
     * @param checkCode 短信验证码
     * @description: 已注册手机号通过短信验证码登录
     */
    public final UserCenterRequest loginWithRegisteredPhone(String cookie, String source, String phone, String checkCode) {

        // Chained else-if, so at most one failure is reported: phone presence, phone format, SMS
        // code.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            } else if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            } else if (StringUtils.isEmpty(checkCode, "短信验证码不能为空!")) {
                return null;
            }
        }

        // Reuses the loginPhoneMsg parameter builder; only the endpoint differs from
        // loginPhoneMsg.
        Map<String, String> params = UserCenterAPI.loginPhoneMsg(source, phone, checkCode);
        UserCenterRequest.Builder builder = TextUtils.isEmpty(cookie) ? new UserCenterRequest.Builder().url(RequestURL.LOGIN_WITH_REGITERED) : (new UserCenterRequest.Builder().url(RequestURL.LOGIN_WITH_REGITERED).addHeader("Cookie", cookie));
        return builder.params(params).buildPost();
    }

    /**
     * @param cookie    cookie
     * @param source    渠道标识
     * @param phone     手机号
     * @param checkCode 短信验证码
     * @description: 用于注册手机号码且注册并登录。
     */
    public final UserCenterRequest loginWithUnRegisterPhone(String cookie, String source, String phone, String checkCode) {

        // Adds a non-empty source check that loginWithRegisteredPhone does not have.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            } else if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            } else if (StringUtils.isEmpty(checkCode, "短信验证码不能为空!")) {
                return null;
            } else if (StringUtils.isEmpty(source, "项目标识不能为空!")) {
                return null;
            }
        }

        // Uses the same parameters as regPhoneQuick, sent to a different endpoint.
        Map<String, String> params = UserCenterAPI.regPhoneQuick(source, phone, checkCode);
        UserCenterRequest.Builder builder = TextUtils.isEmpty(cookie) ? new UserCenterRequest.Builder().url(RequestURL.LOGIN_WITH_UNREGISTER) : (new UserCenterRequest.Builder().url(RequestURL.LOGIN_WITH_UNREGISTER).addHeader("Cookie", cookie));
        return builder.params(params).buildPost();
    }

    /**
     * 修改密码
     *
     * @param cookie 会话id
     * @param oldPwd 原密码
     * @param newPwd 新密码
     * @return
     */
    public final UserCenterRequest password(String cookie, String oldPwd, String newPwd) {

        // Bounds apply to the trimmed old password: 6 to 16 characters. "abc12" (5) fails the
        // first test, a 17-character string fails the second, and "  abcdef  " trims to 6 and
        // passes. The comparison with the new password also trims both, so "abc123 " and "abc123"
        // count as the same password.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(oldPwd, "请输入旧密码")) {
                return null;
            } else if (oldPwd.trim().length() <= 5) {
                ToastUtils.showLongToast("密码最少6个字符！");
                return null;
            } else if (oldPwd.trim().length() > 16) {
                ToastUtils.showLongToast("密码最多16个字符！");
                return null;
            } else if (oldPwd.trim().equals(newPwd.trim())) {
                ToastUtils.showLongToast("新密码不能和旧密码相同！");
                return null;
            } else if (!StringUtils.isPwdAvailiabled(newPwd)) {
                return null;
            } else if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }

        // Both passwords reach UserCenterAPI.password untrimmed, though the checks above compared
        // trimmed forms.
        Map<String, String> params = UserCenterAPI.password(oldPwd, newPwd);
        return new UserCenterRequest.Builder().url(RequestURL.PASSWORD).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * @param cookie    cookie
     * @param source    项目标识
     * @param phone     手机号
     * @param checkCode 短信验证码
     * @description: 绑定手机号码
     */
    public final UserCenterRequest phoneBind(String cookie, String source, String phone, String checkCode) {
        // Full order: phone presence, phone format, SMS code, project id, session cookie.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {

            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(checkCode, "短信验证码不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(source, "项目标识不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }

        // The Cookie header is what ties this request to the logged-in session.
        return new UserCenterRequest.Builder().url(RequestURL.PHONE_BIND).addHeader("Cookie", cookie).params(UserCenterAPI.phoneBind(source, phone, checkCode)).buildPost();
    }

    /**
     * @param source    项目标识
     * @param phone     手机号
     * @param checkCode 短信验证码
     * @description: 检查手机注册验证码是否正确
     */
    public final UserCenterRequest phoneCheckRegCode(String source, String phone, String checkCode) {
        // No session cookie is required or sent for this check.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }

            if (StringUtils.isEmpty(checkCode, " 短信验证码不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(source, "项目标识不能为空!")) {
                return null;
            }
        }

        return new UserCenterRequest.Builder().url(RequestURL.PHONE_CHECK_REGCODE).params(UserCenterAPI.phoneCheckRegCode(source, phone, checkCode)).buildPost();
    }

    /**
     * @param cookie    cookie
     * @param source    项目标识
     * @param checkCode 短信验证码
     * @description:检查短信验证码是否正确
     */
    public final UserCenterRequest phoneCheckVerifyCode(String cookie, String source, String checkCode) {
        // No phone number is passed; only the project id and code go with the session.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(checkCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(source, "项目标识不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }

        return new UserCenterRequest.Builder().url(RequestURL.PHONE_CHECK_VERIFY_CODE).addHeader("Cookie", cookie).params(UserCenterAPI.phoneCheckVerifyCode(source, checkCode)).buildPost();
    }

    /**
     * @param cookie    cookie
     * @param source    项目标识
     * @param phone     手机号
     * @param checkCode 短信验证码
     * @description: 修改手机号码
     */
    public final UserCenterRequest phoneEdit(String cookie, String source, String phone, String checkCode) {
        // Same checks and order as phoneBind.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }

            if (StringUtils.isEmpty(checkCode, "短信验证码不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(source, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        // Parameters come from UserCenterAPI.phoneEdit and are sent with the session cookie.
        Map<String, String> params = UserCenterAPI.phoneEdit(source, phone, checkCode);
        return new UserCenterRequest.Builder().url(RequestURL.PHONE_EDIT).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * @param cookie    cookie
     * @param source    项目标识
     * @param phone     手机号
     * @description: 绑定手机号码--发送短信
     */
    public final UserCenterRequest phoneSendBindCode(String cookie, String source, String phone) {
        // Same as phoneBind minus the SMS code.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
                return null;
            }

            if (StringUtils.isEmpty(source, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        return new UserCenterRequest.Builder().url(RequestURL.PHONE_SEND_BIND_CODE).addHeader("Cookie", cookie).params(UserCenterAPI.phoneSendBindCode(source, phone)).buildPost();
    }

    /**
     * @param cookie  cookie
     * @param source  项目标识
     * @param phone   手机号
     * @param smsCode 短信验证码
     * @description: 修改手机号码--发送短信
     */
    public final UserCenterRequest phoneSendEditCode(String cookie, String source, String phone, String smsCode) {
        // Unlike phoneSendBindCode, an SMS code must also be present before anything is sent.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(smsCode, "短信验证码不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(source, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        Map<String, String> params = UserCenterAPI.phoneSendEditCode(source, phone, smsCode);
        return new UserCenterRequest.Builder().url(RequestURL.PHONE_SEND_EDIT_CODE).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * @param cookie       图片验证码所需要的cookie
     * @param source       项目标识
     * @param phone        手机号码
     * @param captchaCode  图片验证码
     * @param isShowPicCap 是否开启图片验证码
     * @description:发送登录短信验证码
     */
    public final UserCenterRequest phoneSendLoginCode(String cookie, String source, String phone, String captchaCode, boolean isShowPicCap) {
        // All validation and building live in phoneSendCode; only the endpoint is chosen here.
        return phoneSendCode(RequestURL.PHONE_SEND_LOGIN_CODE, cookie, source, phone, captchaCode, isShowPicCap);
    }

    /**
     * @param cookie       图片验证码所需要的cookie
     * @param source       项目标识
     * @param phone        手机号码
     * @param captchaCode  图片验证码
     * @param isShowPicCap 是否开启图片验证码
     * @description:发送注册短信验证码
     */
    public final UserCenterRequest phoneSendRegCode(String cookie, String source, String phone, String captchaCode, boolean isShowPicCap) {
        // Same path through phoneSendCode with the registration endpoint.
        return phoneSendCode(RequestURL.PHONE_SEND_REGCODE, cookie, source, phone, captchaCode, isShowPicCap);
    }

    /**
     * @param cookie       图片验证码所需要的cookie
     * @param source       项目标识
     * @param phone        手机号码
     * @param captchaCode  图片验证码
     * @param isShowPicCap 是否开启图片验证码
     * @description:发送手机注册的验证码--快速注册
     */
    public final UserCenterRequest phoneSendRegCodeQuick(String cookie, String source, String phone, String captchaCode, boolean isShowPicCap) {
        // Same path through phoneSendCode with the quick-registration endpoint.
        return phoneSendCode(RequestURL.REGCODE_QUICK_URL, cookie, source, phone, captchaCode, isShowPicCap);
    }

    /**
     * @param cookie 验证码所需要的cookie
     * @param source 项目标识
     * @description:发送验证码操作
     */
    public final UserCenterRequest phoneSendVerifyCode(String cookie, String source) {

        // No phone number is passed; only the project id and the session cookie are sent.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(source, "请输入项目标识!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }

        }
        return new UserCenterRequest.Builder().url(RequestURL.PHONE_SEND_VERIFY_CODE).addHeader("Cookie", cookie).params(UserCenterAPI.phoneSendVerifyCode(source)).buildPost();
    }

    /**
     * 检查找回密码的验证码是否正确
     *
     * @param cookie    cookie
     * @param mId       来源
     * @param checkCode 验证码
     * @return
     */
    public final UserCenterRequest pwdFindCheckCode(String cookie, String mId, String checkCode) {
        // The cookie is checked first here, before mId and checkCode, so a missing session is
        // reported ahead of missing fields.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie, "会话id不能为空")) {
                return null;
            }

            if (StringUtils.isEmpty(mId, "来源不能为空")) {
                return null;
            }

            if (StringUtils.isEmpty(checkCode, "验证码不能为空")) {
                return null;
            }
        }

        // Presence is the only rule applied to checkCode before it is sent.
        return new UserCenterRequest.Builder().url(RequestURL.PWD_FIND_CHECKCODE).addHeader("Cookie", cookie).params(UserCenterAPI.pwdFindCheckCode(mId, checkCode)).buildPost();
    }

    /**
     * 找回密码时发送验证码
     *
     * @param cookie 会话id
     * @param mId    来源
     * @return
     */
    public final UserCenterRequest pwdFindSendCode(String cookie, String mId) {
        // Same session and mId checks as pwdFindCheckCode, without a code.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie, "会话id不能为空")) {
                return null;
            }

            if (StringUtils.isEmpty(mId, "来源不能为空")) {
                return null;
            }
        }

        return new UserCenterRequest.Builder().url(RequestURL.PWD_FIND_SENDCODE).addHeader("Cookie", cookie).params(UserCenterAPI.pwdFindSendCode(mId)).buildPost();
    }

    /**
     * 注册手机
     *
     * @param source    项目标识
     * @param phone     手机号
     * @param pwd       密码
     * @param checkCode 短信验证码
     * @description: 注册手机
     */
    public final UserCenterRequest regPhone(String source, String phone, String pwd, String checkCode) {

        // Order: phone, phone format, password rules via isPwdAvailiabled, SMS code, project id; a
        // bad password is therefore reported before a missing code.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (!StringUtils.isPwdAvailiabled(pwd)) {
                return null;
            }
            if (StringUtils.isEmpty(checkCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(source, "项目标识不能为空!")) {
                return null;
            }
        }
        // The password reaches UserCenterAPI.regPhone as given, whereas login hashes with MD5Utils
        // before sending. No cookie is attached.
        Map<String, String> params = UserCenterAPI.regPhone(source, phone, pwd, checkCode);
        return new UserCenterRequest.Builder().url(RequestURL.REG_PHONE).params(params).buildPost();
    }

    /**
     * @param cookie    cookie
     * @param source    项目标识
     * @param phone     手机号
     * @param checkCode 短信验证码
     * @description:用于注册手机号码且注册并登录。--快速注册
     */
    public final UserCenterRequest regPhoneQuick(String cookie, String source, String phone, String checkCode) {

        // The cookie is not among these checks, though it is added as a header below.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(checkCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(source, "项目标识不能为空!")) {
                return null;
            }

        }
        // Same parameter builder as loginWithUnRegisterPhone; the two differ only in endpoint.
        Map<String, String> params = UserCenterAPI.regPhoneQuick(source, phone, checkCode);
        return new UserCenterRequest.Builder().url(RequestURL.REG_QUICK).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * @param mid       : 手机mid
     * @param phone     : 手机号码
     * @param cookie    : 访问图片验证码所需要的cookie
     * @param checkCode : 图片验证码
     * @description: 发送登录短信验证码
     */
    public UserCenterRequest sendMsgForRegistered(String mid, String phone, String cookie, String checkCode) {
        // Checked whatever the global flag says. cookie and checkCode may be empty; checkCode is
        // then left out of the payload.
        if (TextUtils.isEmpty(mid)) {
            return null;
        } else if (TextUtils.isEmpty(phone)) {
            return null;
        }
        // The payload is a JSON object that is encrypted whole and sent as one "data" field
        // instead of plain form fields.
        JSONObject object = new JSONObject();
        // Any exception while filling the object is caught and printed, and execution goes on: the
        // object is encrypted with whatever keys were added before the failure.
        try {
            object.put("mid", mid);
            object.put("phone", phone);
            // One timestamp for the data and its sign, so the two agree.
            long timestamp = System.currentTimeMillis() / 1000;
            // Seconds by integer division: 12,345,678 ms becomes 12345. The JSON gets the long,
            // while the sign map below gets the same value as a String.
            object.put("timestamp", timestamp);
            if (!TextUtils.isEmpty(checkCode)) {
                object.put("checkCode", checkCode);
            }
            //构造 sign 对象数据并做加密
            Map<String, String> signParams = new HashMap<String, String>();
            // The signature covers only mid, phone and timestamp; checkCode is sent but not
            // signed.
            signParams.put("mid", mid);
            signParams.put("phone", phone);
            signParams.put("timestamp", String.valueOf(timestamp));
            String signStr = HttpParamsUtils.buildSign(signParams);
            // If HttpParamsUtils.buildSign yields an empty string, the sign field is left out
            // rather than sent empty.
            if (!TextUtils.isEmpty(signStr)) {
                object.put("sign", signStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AesEncrypter.encrypt is outside the try, so an exception it throws reaches the caller.
        String params = AesEncrypter.encrypt(object.toString());
        // mid, phone and the code travel only inside the encrypted data field; the cookie goes to
        // addHeader without a check.
        UserCenterRequest.Builder builder = new UserCenterRequest.Builder().addParams("data", params).addHeader("Cookie", cookie).url(RequestURL.PHONE_SEND_LOGIN_CODE_CAPTCHA);
        return builder.buildPost();
    }

    /**
     * @param mid       : 手机mid
     * @param phone     : 手机号码
     * @param cookie    : 访问图片验证码所需要的cookie
     * @param checkCode : 图片验证码
     * @description: 发送注册短信验证码
     */
    public UserCenterRequest sendMsgForUnRegister(String mid, String phone, String cookie, String checkCode) {
        // Identical to sendMsgForRegistered except for the endpoint at the end; a change to one
        // payload needs the same change in the other.
        if (TextUtils.isEmpty(mid)) {
            return null;
        } else if (TextUtils.isEmpty(phone)) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mid", mid);
            object.put("phone", phone);
            // One timestamp for the data and its sign, so the two agree.
            long timestamp = System.currentTimeMillis() / 1000;
            object.put("timestamp", timestamp);
            if (!TextUtils.isEmpty(checkCode)) {
                object.put("checkCode", checkCode);
            }
            //构造 sign 对象数据并做加密
            Map<String, String> signParams = new HashMap<String, String>();
            signParams.put("mid", mid);
            signParams.put("phone", phone);
            signParams.put("timestamp", String.valueOf(timestamp));
            String signStr = HttpParamsUtils.buildSign(signParams);
            if (!TextUtils.isEmpty(signStr)) {
                object.put("sign", signStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same encryption and single "data" field as the registered variant.
        String params = AesEncrypter.encrypt(object.toString());
        UserCenterRequest.Builder builder = new UserCenterRequest.Builder().addParams("data", params).addHeader("Cookie", cookie).url(RequestURL.PHONE_SEND_REG_CODE_CAPTCHA);
        return builder.buildPost();
    }

    /**
     * 添加证书
     *
     * @param certificates
     */
    public void setCertificate(InputStream... certificates) {
        // Varargs convenience: forwards the streams with no BKS file and no password.
        UserCenter2345Manager.this.setCertificates(certificates, null, null);
    }

    /**
     * 添加证书
     *
     * @param certificates
     * @param bksFile
     * @param password
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile,
                                String password) {
        // The streams go straight to OKHttpClientManager; this class keeps no reference to them.
        OKHttpClientManager.getInstance().setCertificates(certificates, bksFile, password);
    }

    /**
     * 设置密码
     *
     * @param cookie   会话id
     * @param mId      未使用
     * @param password 要设置的密码
     */
    public final UserCenterRequest setPassword(String cookie, String mId, String password) {
        // Presence first, then isPwdAvailiabled, then a 6 to 16 character range on the trimmed
        // value, then the session. With trimming, "  12345  " has length 5 and is rejected. mId is
        // never read.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(password, "请输入密码")) {
                return null;
            } else if (!StringUtils.isPwdAvailiabled(password)) {
                return null;
            } else if (password.trim().length() <= 5) {
                ToastUtils.showLongToast("密码最少6个字符！");
                return null;
            } else if (password.trim().length() > 16) {
                ToastUtils.showLongToast("密码最多16个字符！");
                return null;
            } else if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        // Only the password is sent, with the session cookie.
        Map<String, String> params = UserCenterAPI.setPassword(password);
        return new UserCenterRequest.Builder().url(RequestURL.SETPASSWORD).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * qq 空间登录接口
     *
     * @param accessToken qq分配的accessToken
     * @param openId      qq分配的openId
     * @return
     */
    public final UserCenterRequest thirdLogin(String accessToken, String openId) {
        // No validation, even with the global flag on, and no cookie: accessToken and openId are
        // the whole request.
        return new UserCenterRequest.Builder().url(RequestURL.QQ_LOGIN).params(UserCenterAPI.qqLogin(accessToken, openId)).buildPost();
    }

    /**
     * 联合登录
     *
     * @param mid     手机mid，MD5后作为ftoken
     * @param source  项目标识
     * @param version 被调应用项目标识
     * @param cookie  cookie
     * @param params  登录参数，去掉"I="后加密发送
     */
    public UserCenterRequest unionlogin(String mid, String source, String version, String cookie, String params) {
        // Every field must be present. mid, cookie and params fail without a message, while source
        // and version pass one to StringUtils.isEmpty.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (TextUtils.isEmpty(mid)) {
                return null;
            } else if (StringUtils.isEmpty(source, "项目标识不能为空")) {
                return null;
            } else if (StringUtils.isEmpty(version, "被调应用项目标识不能为空")) {
                return null;
            } else if (TextUtils.isEmpty(cookie)) {
                return null;
            } else if (TextUtils.isEmpty(params)) {
                return null;
            }
        }
        // replace removes every occurrence, not only a leading one: "I=abc" becomes "abc", and
        // "xI=yI=z" becomes "xyz".
        if (params.contains("I=")) {
            params = params.replace("I=", "");
        }
        // Starts empty so that a failed encryption leaves it empty, which the check below turns
        // into a null result.
        String Istr = "";
        try {
            Istr = AesEncrypter.encrypt(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The X-UC-FTOKEN header value is the MD5 digest of the device mid, computed here rather
        // than passed in.
        String ftoken = MD5Utils.strMD5(mid);
        if (TextUtils.isEmpty(Istr)) {
            return null;
        } else {
            if (TextUtils.isEmpty(ftoken)) {
                return null;
            } else {
                // The encrypted string stands in for the raw params. source and version go
                // alongside it through addParamsOrder, with the ftoken and Cookie headers.
                Map<String, String> newparams = UserCenterAPI.unionlogin(source, version, Istr);
                UserCenterRequest.Builder builder = new UserCenterRequest.Builder().addParamsOrder(newparams).addHeader("X-UC-FTOKEN", ftoken).addHeader("Cookie", cookie).url(RequestURL.UNION_LOGIN_URL);
                return builder.buildPost();
            }
        }
    }

    /**
     * 上传头像的请求
     *
     * @param cookie   cookie
     * @param filePath 头像地址的本地路径
     * @return
     */
    public final UserCenterRequest uploadAvator(String cookie, String filePath) {
        // The file checks below run only with the global flag on.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie, "请登录")) {
                return null;
            }
            if (StringUtils.isEmpty(filePath, "头像路径不能为空")) {
                return null;
            }
            File file = new File(filePath);
            if (file == null || !file.exists()) {
                ToastUtils.showLongToast("头像文件不存在，请检查文件");
                return null;
            }
            // Decodes the whole image just to measure it; a path that exists but is not a
            // decodable image also gives null and gets the same message.
            Bitmap bmp = BitmapFactory.decodeFile(filePath);
            if (bmp == null) {
                ToastUtils.showLongToast("头像文件不存在，请检查文件");
                return null;
            }
            long bitmapSize = ImageUtils.getBitmapsize(bmp);
            // Integer division by 1024 before comparing: a reported size of 512,999 bytes gives
            // 500 and passes, and 513,024 gives 501 and is rejected.
            if (bitmapSize / 1024 > 500) {
                ToastUtils.showLongToast("图片太大，请重新上传");
                return null;
            }
            // Frees the pixels of the bitmap decoded only for the size check; the upload sends the
            // file itself.
            bmp.recycle();
        }

        // A new File is made because the one above is scoped inside the if block. The multipart
        // Content-Type header is set explicitly beside the cookie.
        File file = new File(filePath);
        return new UserCenterRequest.Builder().url(RequestURL.AVATOR_UPLOAD).addHeader("Content-Type", "multipart/form-data").addHeader("Cookie", cookie).file(file).buildPost();
    }

    /**
     * 获取用户信息
     *
     * @param cookie cookie
     * @return
     */
    public final UserCenterRequest userInfo(String cookie) {
        // Only the session is checked.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        // Sent with GET, not POST, unlike most requests here; no form fields.
        return new UserCenterRequest.Builder().url(RequestURL.USER_INFO).addHeader("Cookie", cookie).buildGet();
    }
}
