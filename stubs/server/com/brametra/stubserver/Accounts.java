/*
 * Part of the stand-in backend: accounts. Users (patients who register, doctors from seed.json),
 * their passwords (kept as MD5, checked through the signs the app makes), tokens, SMS codes (the
 * server stands in for the SMS gateway: each code is logged and kept for lastSmsCode), WeChat's
 * sign-in (code -> openid, a plain stand-in) and the shop's sign-in.
 */
package com.brametra.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static com.brametra.stubserver.StubServer.ok;

public class Accounts {

    /** Answered when a phone number is already registered; the app switches to binding on it. */
    static final int REGISTERED = 2000;
    static final long TOKEN_LIFETIME = 7L * 24 * 3600 * 1000;
    static final String APP_ID = "APP_ID_PLACEHOLDER";
    static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    static final String ESHOP_SALT = "ESHOP_SALT_PLACEHOLDER";

    /** One account; profile holds what the user info calls read and write. */
    public static class User {
        public final String uid;
        public String mobile;
        public String passwordMd5;
        public String wxId;
        public final int userType;
        public final JsonObject profile = new JsonObject();

        User(String uid, int userType) {
            this.uid = uid;
            this.userType = userType;
            profile.addProperty("uid", uid);
            profile.addProperty("userType", userType);
        }
    }

    private final StubServer server;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Long> expiry = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> wxCodes = new ConcurrentHashMap<>();
    private final Map<String, String> eshopSessions = new ConcurrentHashMap<>();
    private final Random random = new Random();
    public final JsonObject seed;

    Accounts(StubServer server) {
        this.server = server;
        seed = JsonParser.parseReader(new InputStreamReader(
                Accounts.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("doctors")) {
            JsonObject doctor = element.getAsJsonObject();
            User user = new User(doctor.get("uid").getAsString(), 2);
            user.mobile = doctor.get("mobile").getAsString();
            user.passwordMd5 = md5(doctor.get("password").getAsString());
            for (Map.Entry<String, JsonElement> field : doctor.entrySet()) {
                if (!field.getKey().equals("password")) {
                    user.profile.add(field.getKey(), field.getValue());
                }
            }
            users.put(user.uid, user);
        }

        server.route("brametra-authorize/authorize/absentMobile", request -> {
            if (byMobile(request.require("mobile")) != null) {
                return StubServer.fail(REGISTERED, "该手机号已注册");
            }
            return ok(null);
        });
        server.route("brametra-authorize/authorize/sms/registerCaptcha", this::sendSms);
        server.route("brametra-authorize/authorize/sms/loginCaptcha", this::sendSms);
        server.route("brametra-authorize/authorize/sms/bindWxCaptcha", this::sendSms);
        server.route("brametra-authorize/authorize/sms/bindMobileCaptcha", this::sendSms);
        server.route("brametra-authorize/authorize/sms/setPasswordCaptcha", request -> {
            uidOf(request);
            return sendSms(request);
        });
        server.route("brametra-authorize/authorize/register", request -> {
            checkAppSign(request);
            String mobile = request.require("mobile");
            checkSms(mobile, request.get("smsCaptcha"));
            if (byMobile(mobile) != null) {
                return StubServer.fail(REGISTERED, "该手机号已注册");
            }
            User user = addPatient(mobile, "");
            user.passwordMd5 = request.require("password");
            user.wxId = request.get("wxId");
            return loginReply(user);
        });
        server.route("brametra-authorize/authorize/loginByPassword", request -> {
            checkAppSign(request);
            User user = byMobile(request.require("username"));
            String expected = user == null ? null : md5("password=" + user.passwordMd5 + "&userNoncestr="
                    + request.get("userNoncestr") + "&userTimestamp=" + request.get("userTimestamp")
                    + "&username=" + request.get("username"));
            if (expected == null || !expected.equals(request.get("password"))) {
                return StubServer.fail(1002, "用户名或密码错误");
            }
            return loginReply(user);
        });
        server.route("brametra-authorize/authorize/loginByMobile", request -> {
            checkAppSign(request);
            String mobile = request.require("mobile");
            checkSms(mobile, request.get("smsCaptcha"));
            User user = byMobile(mobile);
            if (user == null) {
                return StubServer.fail(1004, "该手机号未注册");
            }
            user.passwordMd5 = request.require("password");
            return loginReply(user);
        });
        server.route("brametra-authorize/authorize/loginByWx", request -> {
            checkAppSign(request);
            User user = byWx(request.require("wxId"));
            if (user == null) {
                return StubServer.fail(REGISTERED, "该微信未绑定手机号");
            }
            return loginReply(user);
        });
        server.route("brametra-authorize/authorize/bindWxByMobile", request -> {
            checkAppSign(request);
            String mobile = request.require("mobile");
            checkSms(mobile, request.get("smsCaptcha"));
            User user = byMobile(mobile);
            if (user == null) {
                return StubServer.fail(1004, "该手机号未注册");
            }
            user.wxId = request.require("wxId");
            return loginReply(user);
        });
        server.route("brametra-authorize/authorize/setPasswordByMobile", request -> {
            User user = users.get(uidOf(request));
            checkSms(user.mobile, request.get("smsCaptcha"));
            user.passwordMd5 = request.require("password");
            return ok(null);
        });
        server.route("brametra-authorize/authorize/bindMobile", request -> {
            User user = users.get(uidOf(request));
            String mobile = request.require("mobile");
            checkSms(mobile, request.get("smsCaptcha"));
            if (byMobile(mobile) != null) {
                return StubServer.fail(REGISTERED, "该手机号已注册");
            }
            user.mobile = mobile;
            user.profile.addProperty("mobile", mobile);
            return ok(null);
        });
        // The user's shop session, signed in on the user's behalf when there is none yet.
        server.route("brametra-authorize/authorize/eshopSession", request -> {
            String uid = uidOf(request);
            String sid = null;
            for (Map.Entry<String, String> session : eshopSessions.entrySet()) {
                if (session.getValue().equals(uid)) {
                    sid = session.getKey();
                }
            }
            if (sid == null) {
                sid = "sid" + server.newId();
                eshopSessions.put(sid, uid);
            }
            JsonObject reply = StubServer.fail(200, "成功");
            reply.addProperty("esid", sid);
            reply.addProperty("euid", uid);
            return reply;
        });
        // WeChat's sign-in service (a plain stand-in): a code from wxCode becomes its openid once.
        server.route("sns/oauth2/access_token", request -> {
            // Only the code is checked here; WeChat's own service also checks the appid, secret
            // and grant_type it is sent, and its reply carries a refresh_token, which this one
            // leaves out.
            String openId = wxCodes.remove(request.require("code"));
            JsonObject reply = new JsonObject();
            if (openId == null) {
                reply.addProperty("errcode", 40029);
                reply.addProperty("errmsg", "invalid code");
                return reply;
            }
            reply.addProperty("access_token", "wx-access-" + server.newId());
            reply.addProperty("expires_in", 7200);
            reply.addProperty("openid", openId);
            reply.addProperty("scope", "snsapi_userinfo");
            return reply;
        });
        // The shop's sign-in: the password is the middle of MD5(salt:uid), as the app derives it.
        server.route("ECMobile/?url=/user/signin", request -> {
            JsonObject json = JsonParser.parseString(request.require("json")).getAsJsonObject();
            String uid = json.get("kdyz_no").getAsString();
            JsonObject reply = new JsonObject();
            JsonObject status = new JsonObject();
            reply.add("status", status);
            if (!users.containsKey(uid) || !md5(ESHOP_SALT + ":" + uid).substring(8, 24).equals(json.get("password").getAsString())) {
                status.addProperty("succeed", 0);
                status.addProperty("error_desc", "用户名或密码错误");
                return reply;
            }
            String sid = "sid" + server.newId();
            eshopSessions.put(sid, uid);
            status.addProperty("succeed", 1);
            JsonObject session = new JsonObject();
            session.addProperty("sid", sid);
            session.addProperty("uid", uid);
            JsonObject data = new JsonObject();
            data.add("session", session);
            reply.add("data", data);
            return reply;
        });
    }

    /** The uid behind the request's token; an unknown or expired token answers 1001. */
    public String uidOf(StubServer.Request request) {
        String token = request.get("token");
        if (token == null) {
            token = request.headers.get("token");
        }
        return uidOf(token);
    }

    /** The uid behind a token; an unknown or expired token answers 1001. */
    public String uidOf(String token) {
        String uid = token == null ? null : tokens.get(token);
        if (uid == null || expiry.get(token) < System.currentTimeMillis()) {
            throw new StubServer.Failure(1001, "登录已失效，请重新登录");
        }
        return uid;
    }

    public User byMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    User byWx(String wxId) {
        for (User user : users.values()) {
            if (wxId.equals(user.wxId)) {
                return user;
            }
        }
        return null;
    }

    /** The code last sent to a phone, as the SMS gateway would deliver it. */
    public String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Does the WeChat app's part: a one-time auth code for a WeChat account. */
    public String wxCode(String openId) {
        String code = "wxcode" + server.newId();
        wxCodes.put(code, openId);
        return code;
    }

    /** Registers a patient from the server's side, as a run's own account (the app's register call does the same). */
    public User addPatient(String mobile, String password) {
        User user = new User(server.newId(), 1);
        user.mobile = mobile;
        user.passwordMd5 = md5(password);
        user.profile.addProperty("mobile", mobile);
        users.put(user.uid, user);
        return user;
    }

    /** Signs a user in from the server's side (e.g. a seeded doctor acting in a run). */
    public String tokenFor(String uid) {
        String token = "tk" + new BigInteger(64, random).toString(16) + server.newId();
        tokens.put(token, uid);
        expiry.put(token, System.currentTimeMillis() + TOKEN_LIFETIME);
        return token;
    }

    /** Lets a token run out, as time would. */
    public void expire(String token) {
        expiry.put(token, 0L);
    }

    private JsonObject loginReply(User user) {
        String token = tokenFor(user.uid);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", "成功");
        reply.addProperty("token", token);
        reply.addProperty("expireTime", String.valueOf(expiry.get(token)));
        reply.addProperty("uid", user.uid);
        return reply;
    }

    private JsonObject sendSms(StubServer.Request request) {
        String mobile = request.require("mobile");
        String sign = request.get("appSign");
        if (sign != null && !sign.equals(hmac(request))) {
            throw new StubServer.Failure(1005, "签名错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        StubServer.LOG.info("SMS to " + mobile + ": " + code);
        long timestamp = System.currentTimeMillis();
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", "验证码已发送");
        reply.addProperty("timestamp", timestamp);
        reply.addProperty("checkSign", md5("captcha=" + code + "&mobile=" + mobile + "&timestamp=" + timestamp));
        return reply;
    }

    private void checkSms(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new StubServer.Failure(1006, "验证码错误");
        }
        smsCodes.remove(mobile);
    }

    private static void checkAppSign(StubServer.Request request) {
        String expected = md5("appId=" + APP_ID + "&appSecret=" + APP_SECRET + "&timestamp=" + request.get("timestamp"));
        if (!expected.equals(request.get("appSign"))) {
            throw new StubServer.Failure(1005, "签名错误");
        }
    }

    private static String hmac(StubServer.Request request) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String content = "appId=" + request.get("appId") + "&mobile=" + request.get("mobile")
                    + "&noncestr=" + request.get("noncestr") + "&timestamp=" + request.get("timestamp");
            return String.format("%040x", new BigInteger(1, mac.doFinal(content.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
