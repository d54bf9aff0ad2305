// Part of the replacement server (development and tests only): a plain stand-in for the sign-in
// service on passport.example and login.example. It is not the real account server: it accepts
// well-formed input and returns a user made from it, and rejects malformed input.
package com.valtatra.dev.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendevan.library1.util.AesEncrypter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Pattern;

/**
 * The session is the "I" cookie: the user's account name, Base64 (URL-safe). Every answer is
 * computed from the request; nothing is kept between requests.
 */
final class AccountRoutes {

    private static final String HOST = "passport.example";
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern CODE = Pattern.compile("\\d{4,6}");
    private static final Pattern MD5 = Pattern.compile("[0-9a-fA-F]{32}");
    private static final Pattern ACCOUNT = Pattern.compile("[\\w.@-]{2,32}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private AccountRoutes() {
    }

    static void register() {
        Routes.add(HOST, "/clientapi/login", AccountRoutes::login);
        for (String path : new String[]{"/clientapi/phone/login", "/clientapi/phone/LoginByPhone",
                "/clientapi/phone/QuickRegByPhone", "/clientapi/phone/quickReg", "/clientapi/reg/phone"}) {
            Routes.add(HOST, path, AccountRoutes::phoneLogin);
        }
        for (String path : new String[]{"/clientapi/phone/sendLoginCode", "/clientapi/phone/sendRegCode",
                "/clientapi/phone/sendRegCode/quick", "/clientapi/phone/sendBindCode",
                "/clientapi/phone/sendEditCode", "/clientapi/check/phoneStatus",
                "/clientapi/check/isEnableShowCaptcha"}) {
            Routes.add(HOST, path, AccountRoutes::phoneOnly);
        }
        Routes.add(HOST, "/clientapi/phone/sendLoginPhoneCode", AccountRoutes::encryptedPhone);
        Routes.add(HOST, "/clientapi/phone/sendRegPhoneCode/quick", AccountRoutes::encryptedPhone);
        for (String path : new String[]{"/clientapi/phone/bind", "/clientapi/phone/edit",
                "/clientapi/phone/checkRegCode"}) {
            Routes.add(HOST, path, AccountRoutes::phoneAndCode);
        }
        for (String path : new String[]{"/clientapi/email/sendBindCode", "/clientapi/email/sendEditCode",
                "/clientapi/email/bind", "/clientapi/email/edit"}) {
            Routes.add(HOST, path, AccountRoutes::email);
        }
        for (String path : new String[]{"/clientapi/phone/sendVerifyCode", "/clientapi/phone/checkVerifyCode",
                "/clientapi/email/sendVerifyCode", "/clientapi/email/checkVerifyCode", "/clientapi/authorize",
                "/clientapi/password", "/clientapi/password/setPassword", "/clientapi/avatar/upload"}) {
            Routes.add(HOST, path, AccountRoutes::signedIn);
        }
        Routes.add(HOST, "/clientapi/user/info", AccountRoutes::userInfo);
        Routes.add(HOST, "/clientapi/avatar/url", AccountRoutes::avatarUrl);
        Routes.add(HOST, "/clientapi/check/faction", AccountRoutes::faction);
        Routes.add(HOST, "/clientapi/UnionLogin", AccountRoutes::unionLogin);
        Routes.add(HOST, "/clientapi/unionLogin/getConfig", AccountRoutes::unionConfig);
        Routes.add(HOST, "/clientapi/UnionLogin/GetConfig", AccountRoutes::faction);
        Routes.add(HOST, "/captcha", AccountRoutes::captcha);
        Routes.add(HOST, "/*", AccountRoutes::avatar);
        Routes.add("login.example", "/find", r -> DevResponse.text(200, "<html><body>find password</body></html>"));
    }

    private static DevResponse reply(int code, String msg, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return DevResponse.json(reply);
    }

    private static DevResponse bad(String msg) {
        return reply(400, msg, null);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean matches(Pattern pattern, String value) {
        return value != null && pattern.matcher(value).matches();
    }

    /** The user made from an account name: the same name always gives the same user. */
    static JSONObject user(String account) {
        JSONObject user = new JSONObject();
        int id = 10000 + (account.hashCode() & 0x7fffffff) % 9000000;
        user.put("id", id);
        user.put("uid", String.valueOf(id));
        user.put("username", account);
        user.put("name", account);
        user.put("phone", matches(PHONE, account) ? account : "");
        user.put("email", matches(EMAIL, account) ? account : "");
        return user;
    }

    static String token(String account) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(account.getBytes(StandardCharsets.UTF_8));
    }

    /** The account of an "I" cookie value, or null when it is not one this server made. */
    static String account(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        try {
            String account = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            return matches(ACCOUNT, account) ? account : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static DevResponse signIn(String account) {
        JSONObject data = new JSONObject();
        data.put("I", token(account));
        data.put("userInfo", user(account));
        return reply(200, "登录成功", data);
    }

    static DevResponse login(DevRequest r) {
        if (!matches(ACCOUNT, r.param("username")) || !matches(MD5, r.param("password"))) {
            return bad("账号或密码错误");
        }
        return signIn(r.param("username"));
    }

    static DevResponse phoneLogin(DevRequest r) {
        if (!matches(PHONE, r.param("phone"))) {
            return bad("手机号码格式不正确");
        }
        if (!matches(CODE, r.param("checkCode"))) {
            return bad("验证码错误");
        }
        return signIn(r.param("phone"));
    }

    static DevResponse phoneOnly(DevRequest r) {
        if (!matches(PHONE, r.param("phone"))) {
            return bad("手机号码格式不正确");
        }
        JSONObject data = new JSONObject();
        data.put("showCaptcha", 0);
        data.put("registered", 1);
        return reply(200, "发送成功", data);
    }

    /** The "data" variants: an AES-encrypted JSON object holding mid and phone. */
    static DevResponse encryptedPhone(DevRequest r) {
        String json = AesEncrypter.decrypt(r.param("data"));
        if (json == null || json.isEmpty()) {
            return bad("参数错误");
        }
        JSONObject data = JSONObject.parseObject(json);
        if (data.getString("mid") == null || data.getString("mid").isEmpty()) {
            return bad("参数错误");
        }
        if (!matches(PHONE, data.getString("phone"))) {
            return bad("手机号码格式不正确");
        }
        return reply(200, "发送成功", null);
    }

    static DevResponse phoneAndCode(DevRequest r) {
        if (!matches(PHONE, r.param("phone"))) {
            return bad("手机号码格式不正确");
        }
        return matches(CODE, r.param("checkCode")) ? reply(200, "成功", null) : bad("验证码错误");
    }

    static DevResponse email(DevRequest r) {
        return matches(EMAIL, r.param("email")) ? reply(200, "成功", null) : bad("邮箱格式不正确");
    }

    static DevResponse signedIn(DevRequest r) {
        return account(r.cookie("I")) == null ? reply(403, "请重新登录", null) : reply(200, "成功", null);
    }

    static DevResponse userInfo(DevRequest r) {
        String account = account(r.cookie("I"));
        return account == null ? reply(403, "请重新登录", null) : reply(200, "成功", user(account));
    }

    static DevResponse avatarUrl(DevRequest r) {
        String account = account(r.cookie("I"));
        if (account == null) {
            return reply(403, "请重新登录", null);
        }
        int id = user(account).getIntValue("id");
        JSONObject data = new JSONObject();
        data.put("url", "http://passport.example/member/avatar/" + (id / 3000 + 1) + "/" + id + "_big.jpg");
        return reply(200, "成功", data);
    }

    /** The login token of a client and its login options; also opens a server session cookie. */
    static DevResponse faction(DevRequest r) {
        String mid = r.param("mid") != null ? r.param("mid") : r.param("source");
        if (mid == null || mid.isEmpty()) {
            return bad("项目标识不能为空");
        }
        JSONObject data = new JSONObject();
        data.put("flToken", md5(mid + "|" + r.param("versionCode")));
        data.put("showCaptcha", 0);
        data.put("openCMLogin", 0);
        data.put("openWXLogin", 0);
        data.put("openQQLogin", 0);
        data.put("openUnionLogin", 1);
        return reply(200, "成功", data).header("Set-Cookie", "uc_session=" + md5(mid) + "; Path=/");
    }

    /**
     * Login with the sibling app's cookie: "I" is that cookie AES-encrypted; the answer is this
     * app's new cookie, AES-encrypted. An unknown cookie is code 500.
     */
    static DevResponse unionLogin(DevRequest r) {
        if (r.headers.get("x-uc-ftoken") == null || r.param("source") == null || r.param("version") == null) {
            return bad("参数错误");
        }
        String account = account(AesEncrypter.decrypt(r.param("I")));
        if (account == null) {
            return reply(500, "登录已失效", null);
        }
        return reply(200, "成功", AesEncrypter.encrypt("I=" + token(account)));
    }

    /** The whitelist of sibling apps, AES-encrypted as "content". */
    static DevResponse unionConfig(DevRequest r) throws Exception {
        if (r.param("packageName") == null || r.param("mid") == null) {
            return bad("参数错误");
        }
        JSONArray entries = JSONArray.parseArray(DevData.text("union_login_config.json"));
        JSONObject data = new JSONObject();
        data.put("content", AesEncrypter.encrypt(entries.toJSONString()));
        return reply(200, "成功", data);
    }

    /** The avatar of every account (member/avatar/&lt;group&gt;/&lt;id&gt;_big.jpg): one picture. */
    static DevResponse avatar(DevRequest r) throws Exception {
        if (!r.path.matches("/member/avatar/\\d+/\\d+_big\\.jpg")) {
            return DevResponse.notFound(r);
        }
        return new DevResponse(200, "image/png", java.nio.file.Files.readAllBytes(DevData.file("avatar.png").toPath()));
    }

    /** A captcha image, with the cookie that later requests must carry. */
    static DevResponse captcha(DevRequest r) throws Exception {
        return new DevResponse(200, "image/png", java.nio.file.Files.readAllBytes(DevData.file("captcha.png").toPath()))
                .header("Set-Cookie", "captcha=" + md5(String.valueOf(System.nanoTime())) + "; Path=/");
    }
}
