/*
 * Part of the stand-in for the app's backend: user info and patient records. Each patient account
 * gets its own record on first need; family records are added by a user. Every record has a
 * number (patientNum, the 档案号 others search for), its creator (createUid) and the users linked
 * to it; a user sees every record linked to them. Linking to someone else's record goes through a
 * request the record's creator agrees to or refuses (the creator hears of it through the sync
 * queue, command 11601). Also here: feedback, the app version check and the shop's pages. Health
 * readings are in BodyData, drug/case/other archives in Archives.
 */
package com.brametra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.brametra.stubserver.StubServer.ok;

public class Records {

    /** Sync commands for relative-link requests. */
    static final int RELATIVE_NEW = 11601;
    static final int RELATIVE_AGREED = 11600;
    static final int RELATIVE_REFUSED = 11603;
    /** Record numbers start after this one. */
    static final long FIRST_NUMBER = 200000;
    /** Request states: waiting, agreed, refused. */
    static final int WAITING = 0;
    static final int AGREED = 1;
    static final int REFUSED = -1;

    /** One patient record. */
    static class Record {
        String patientId;
        String patientNum;
        long createTime;
        long modifyTime;
        String realName;
        String birthday;
        String allergy;
        int sex;
        String realHeadImage;
        String createUid;
        String ownerUid;
        /** Users who see the record, the creator first. */
        final Set<String> relatives = new LinkedHashSet<>();
    }

    /** A request to be linked to someone else's record. */
    static class RelativeReq {
        String reqId;
        String uid;
        String toUid;
        String patientId;
        String reqType;
        String ps;
        int finish;
        long createTime;
        long modifyTime;
    }

    private final StubServer server;
    private final Accounts accounts;
    private final Map<String, Record> records = new LinkedHashMap<>();
    private final Map<String, RelativeReq> requests = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<String, JsonObject> versions = new LinkedHashMap<>();
    private long lastNumber = FIRST_NUMBER;
    public final Archives archives;

    Records(StubServer server) {
        this.server = server;
        this.accounts = server.accounts;

        // User info
        route("brametra-user/userInfo/findUserInfoById", request -> {
            accounts.uidOf(request);
            Accounts.User user = accounts.users.get(request.require("uid"));
            if (user == null) {
                throw new StubServer.Failure(404, "用户不存在");
            }
            if (user.userType == 1) {
                ownRecord(user.uid);
            }
            return ok(user.profile.deepCopy());
        });
        route("brametra-user/userInfo/saveUserInfo", request -> {
            Accounts.User user = self(request);
            String patientId = request.get("patientId");
            if (patientId != null && !patientId.isEmpty() && user.userType == 1 && !patientId.equals(ownRecord(user.uid).patientId)) {
                throw new StubServer.Failure(403, "无权修改该档案");
            }
            for (String field : new String[]{"name", "email", "idCard", "allergyInfo"}) {
                if (request.get(field) != null) {
                    user.profile.addProperty(field, request.get(field));
                }
            }
            if (request.get("sex") != null) {
                user.profile.addProperty("sex", sex(request.get("sex")));
            }
            if (request.get("birthday") != null) {
                user.profile.addProperty("birthday", time(request.get("birthday")));
            }
            // The account's allergy info is its own record's allergy.
            if (request.get("allergyInfo") != null && user.userType == 1) {
                Record own = ownRecord(user.uid);
                own.allergy = request.get("allergyInfo");
                own.modifyTime = System.currentTimeMillis();
            }
            return ok(user.profile.deepCopy());
        });
        route("brametra-user/userInfo/headImage", request -> {
            Accounts.User user = self(request);
            byte[] image = request.files.get("headImage");
            if (image == null || image.length == 0) {
                throw new StubServer.Failure(400, "缺少参数 headImage");
            }
            String url = server.storeFile(request.fileNames.get("headImage"), image);
            user.profile.addProperty("headImage", url);
            // The account's head image is its own record's head image too.
            if (user.userType == 1) {
                Record own = ownRecord(user.uid);
                own.realHeadImage = url;
                own.modifyTime = System.currentTimeMillis();
            }
            return ok(user.profile.deepCopy());
        });

        // Records
        route("brametra-archives/relative/selectByUid", request -> {
            Accounts.User user = self(request);
            JsonArray list = new JsonArray();
            Record own = user.userType == 1 ? ownRecord(user.uid) : null;
            if (own != null) {
                list.add(recordJson(own));
            }
            for (Record record : records.values()) {
                if (record != own && record.relatives.contains(user.uid)) {
                    list.add(recordJson(record));
                }
            }
            return ok(list);
        });
        route("brametra-archives/patientInfo/selectPIByPatientId", request -> {
            Record record = linked(accounts.uidOf(request), request.require("patientId"));
            return ok(patientInfo(record));
        });
        route("brametra-archives/patientInfo/addPI", request -> {
            String uid = accounts.uidOf(request);
            if (!uid.equals(request.require("createUid"))) {
                throw new StubServer.Failure(403, "无权为他人建档");
            }
            Record record = newRecord(uid, request.require("realName"));
            record.ownerUid = uid;
            record.sex = request.get("sex") == null ? 0 : sex(request.get("sex"));
            record.birthday = request.get("birthday") == null ? null : String.valueOf(time(request.get("birthday")));
            record.allergy = request.get("allergy");
            byte[] image = request.files.get("headImage");
            if (image != null && image.length > 0) {
                record.realHeadImage = server.storeFile(request.fileNames.get("headImage"), image);
            }
            return ok(recordJson(record));
        });
        route("brametra-archives/patientInfo/modifyPI", request -> {
            Record record = linked(accounts.uidOf(request), request.require("patientId"));
            String realName = request.get("realName");
            if (realName != null && realName.trim().isEmpty()) {
                throw new StubServer.Failure(400, "姓名不能为空");
            }
            if (realName != null) {
                record.realName = realName;
            }
            if (request.get("sex") != null) {
                record.sex = sex(request.get("sex"));
            }
            if (request.get("birthday") != null) {
                record.birthday = String.valueOf(time(request.get("birthday")));
            }
            record.modifyTime = System.currentTimeMillis();
            return ok(patientInfo(record));
        });
        route("brametra-archives/patientInfo/modifyPIHeadImage", request -> {
            Record record = linked(accounts.uidOf(request), request.require("patientId"));
            byte[] image = request.files.get("headImage");
            if (image == null || image.length == 0) {
                throw new StubServer.Failure(400, "缺少参数 headImage");
            }
            record.realHeadImage = server.storeFile(request.fileNames.get("headImage"), image);
            record.modifyTime = System.currentTimeMillis();
            return ok(recordJson(record));
        });
        route("brametra-archives/patientDisease/modifyPD", request -> {
            Record record = linked(accounts.uidOf(request), request.require("patientId"));
            String allergy = request.get("allergy");
            record.allergy = allergy == null ? "" : allergy;
            record.modifyTime = System.currentTimeMillis();
            return ok(recordJson(record));
        });
        route("brametra-archives/relative/delete", request -> {
            Accounts.User user = self(request);
            Record record = linked(user.uid, request.require("patientId"));
            if (user.uid.equals(record.createUid)) {
                throw new StubServer.Failure(403, "建档人不能解除关联");
            }
            record.relatives.remove(user.uid);
            return ok(null);
        });
        route("brametra-archives/patientInfo/seletPIByRecordId", request -> {
            accounts.uidOf(request);
            Record record = byNumber(request.require("recordId"));
            if (record == null) {
                // The app's search shows "该档案不存在" for a success without a record.
                JsonObject reply = ok(null);
                reply.addProperty("msg", "该档案不存在");
                return reply;
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("patientId", record.patientId);
            obj.addProperty("patientNum", record.patientNum);
            obj.addProperty("realName", record.realName);
            obj.addProperty("age", age(record.birthday));
            obj.addProperty("sex", record.sex);
            obj.addProperty("realHeadImage", record.realHeadImage);
            obj.addProperty("createUid", record.createUid);
            Accounts.User creator = accounts.users.get(record.createUid);
            obj.addProperty("createName", creator == null ? null : string(creator.profile, "name"));
            obj.addProperty("createHeadImage", creator == null ? null : string(creator.profile, "headImage"));
            return ok(obj);
        });

        // Relative-link requests
        route("brametra-archives/relativeReq/insert", request -> {
            Accounts.User user = self(request);
            Record record = records.get(request.require("patientId"));
            if (record == null) {
                throw new StubServer.Failure(404, "该档案不存在");
            }
            if (user.uid.equals(record.createUid)) {
                throw new StubServer.Failure(403, "创建人无法关联该档案");
            }
            if (record.relatives.contains(user.uid)) {
                throw new StubServer.Failure(400, "已关联该档案");
            }
            for (RelativeReq other : requests.values()) {
                if (other.finish == WAITING && other.uid.equals(user.uid) && other.patientId.equals(record.patientId)) {
                    throw new StubServer.Failure(400, "已发送申请，请等待对方同意");
                }
            }
            RelativeReq req = new RelativeReq();
            req.reqId = server.newId();
            req.uid = user.uid;
            req.toUid = record.createUid;
            req.patientId = record.patientId;
            req.reqType = request.get("reqType");
            req.ps = request.get("ps");
            req.createTime = System.currentTimeMillis();
            req.modifyTime = req.createTime;
            requests.put(req.reqId, req);
            server.social.relativeCommand(req.toUid, RELATIVE_NEW, req.reqId);
            return ok(requestJson(req));
        });
        route("brametra-archives/relativeReq/selectByReqId", request -> {
            String uid = accounts.uidOf(request);
            RelativeReq req = request(request.require("reqId"));
            if (!uid.equals(req.uid) && !uid.equals(req.toUid)) {
                throw new StubServer.Failure(403, "无权查看该请求");
            }
            Record record = records.get(req.patientId);
            JsonObject patient = new JsonObject();
            patient.addProperty("patientId", req.patientId);
            patient.addProperty("patientNum", record == null ? null : record.patientNum);
            patient.addProperty("realName", record == null ? null : record.realName);
            JsonObject obj = new JsonObject();
            obj.add("uid", userJson(req.uid));
            obj.add("patient", patient);
            obj.add("relativeReq", requestJson(req));
            obj.add("reqUid", userJson(req.toUid));
            return ok(obj);
        });
        route("brametra-archives/relativeReq/agreeContactReq", request -> {
            RelativeReq req = answer(request, AGREED);
            Record record = records.get(req.patientId);
            if (record != null) {
                record.relatives.add(req.uid);
            }
            // The creator's devices mark the request they were shown as settled.
            server.social.relativeCommand(req.toUid, RELATIVE_AGREED, req.reqId);
            return ok(requestJson(req));
        });
        route("brametra-archives/relativeReq/update", request -> {
            RelativeReq req = answer(request, REFUSED);
            server.social.relativeCommand(req.toUid, RELATIVE_REFUSED, req.reqId);
            return ok(requestJson(req));
        });

        // Feedback
        route("brametra-chat/chat/feedback", request -> {
            String uid = accounts.uidOf(request);
            String content = request.get("content");
            if (content == null || content.trim().isEmpty()) {
                throw new StubServer.Failure(400, "反馈内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uid", uid);
            feedback.addProperty("content", content);
            feedback.addProperty("machine", request.get("machine"));
            feedback.addProperty("createTime", System.currentTimeMillis());
            feedbacks.add(feedback);
            return ok(null);
        });

        // App version
        route("brametra-base/appVersion2/check", request -> {
            String appType = request.require("appType");
            String version = request.require("version");
            JsonObject latest = versions.get(appType);
            JsonObject reply = ok(null);
            reply.remove("obj");
            reply.addProperty("indexUrl", server.baseUrl() + "app/" + appType);
            if (latest == null || compareVersions(version, latest.get("version").getAsString()) >= 0) {
                reply.addProperty("appStatus", 1);
                reply.add("downloadUrl", null);
            } else {
                reply.addProperty("appStatus", latest.get("status").getAsInt());
                reply.add("downloadUrl", latest.get("downloadUrl"));
            }
            return reply;
        });

        // The shop's pages: one page whose "#/..." part picks home, pay_success or pay_failure.
        server.page("Shop/", request -> shopPage());
        server.page("Shop", request -> shopPage());

        new BodyData(server, this);
        archives = new Archives(server, this);
    }

    /* ------------------------------ for tests and the other parts ------------------------------ */

    /** The patient id of a patient account's own record (made on first need). */
    public synchronized String ownPatientId(String uid) {
        return ownRecord(uid).patientId;
    }

    /** A family record the user adds (as addPI does); gives its patient id. */
    public synchronized String addFamilyRecord(String createUid, String realName, int sex, Long birthday, String allergy) {
        Record record = newRecord(createUid, realName);
        record.ownerUid = createUid;
        record.sex = sex;
        record.birthday = birthday == null ? null : String.valueOf(birthday);
        record.allergy = allergy;
        return record.patientId;
    }

    /** Links a user to a record, as the creator's agreeing to a link request does. */
    public synchronized void addRelative(String patientId, String uid) {
        records.get(patientId).relatives.add(uid);
    }

    /** The record with a record number, or null. */
    public synchronized JsonObject recordByNumber(String patientNum) {
        Record record = byNumber(patientNum);
        return record == null ? null : recordJson(record);
    }

    /** A record as the app reads it, or null for an unknown id. */
    public synchronized JsonObject record(String patientId) {
        Record record = records.get(patientId);
        return record == null ? null : recordJson(record);
    }

    /** The users linked to a record, its creator first. */
    public synchronized List<String> linkedUids(String patientId) {
        Record record = records.get(patientId);
        return record == null ? new ArrayList<String>() : new ArrayList<>(record.relatives);
    }

    /** Every relative-link request received, oldest first. */
    public synchronized List<JsonObject> relativeRequests() {
        List<JsonObject> list = new ArrayList<>();
        for (RelativeReq req : requests.values()) {
            list.add(requestJson(req));
        }
        return list;
    }

    /** Every feedback received, oldest first. */
    public synchronized List<JsonObject> feedbacks() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject feedback : feedbacks) {
            list.add(feedback.deepCopy());
        }
        return list;
    }

    /**
     * Publishes a version of an app: a caller with an older version gets the status (2 or 3 an
     * update it may skip, 4 or 5 a forced one) and the apk's address, or no address when apk is null.
     */
    public synchronized void setLatestVersion(String appType, String version, int status, byte[] apk) {
        if (status < 2 || status > 5) {
            throw new IllegalArgumentException("status must be 2..5");
        }
        JsonObject latest = new JsonObject();
        latest.addProperty("version", version);
        latest.addProperty("status", status);
        latest.addProperty("downloadUrl", apk == null ? null : server.storeFile(appType + "-" + version + ".apk", apk));
        versions.put(appType, latest);
        server.page("app/" + appType, request -> appPage(appType));
    }

    /* ----------------------------------------- helpers ----------------------------------------- */

    void route(String path, StubServer.Route route) {
        server.route(path, request -> {
            synchronized (Records.this) {
                return route.handle(request);
            }
        });
    }

    /** The caller, who must be the user the request's uid names. */
    private Accounts.User self(StubServer.Request request) {
        String uid = accounts.uidOf(request);
        String named = request.get("uid");
        if (named != null && !named.isEmpty() && !named.equals(uid)) {
            throw new StubServer.Failure(403, "无权操作其他用户");
        }
        return accounts.users.get(uid);
    }

    /** A record the user is linked to; otherwise the call is refused. */
    Record linked(String uid, String patientId) {
        Record record = records.get(patientId);
        if (record == null) {
            throw new StubServer.Failure(404, "该档案不存在");
        }
        if (!record.relatives.contains(uid)) {
            throw new StubServer.Failure(403, "无权查看该档案");
        }
        return record;
    }

    Record ownRecord(String uid) {
        Accounts.User user = accounts.users.get(uid);
        Record record = records.get(string(user.profile, "patientId"));
        if (record == null) {
            record = newRecord(uid, string(user.profile, "name"));
            record.ownerUid = uid;
            record.sex = user.profile.has("sex") && !user.profile.get("sex").isJsonNull() ? user.profile.get("sex").getAsInt() : 0;
            record.birthday = string(user.profile, "birthday");
            String headImage = string(user.profile, "headImage");
            record.realHeadImage = headImage == null || headImage.isEmpty() ? null : headImage;
            record.allergy = string(user.profile, "allergyInfo");
            user.profile.addProperty("patientId", record.patientId);
        }
        return record;
    }

    private Record newRecord(String createUid, String realName) {
        Record record = new Record();
        record.patientId = server.newId();
        record.patientNum = String.valueOf(++lastNumber);
        record.createTime = System.currentTimeMillis();
        record.modifyTime = record.createTime;
        record.realName = realName;
        record.createUid = createUid;
        record.relatives.add(createUid);
        records.put(record.patientId, record);
        return record;
    }

    private Record byNumber(String number) {
        for (Record record : records.values()) {
            if (record.patientNum.equals(number.trim())) {
                return record;
            }
        }
        return null;
    }

    private RelativeReq request(String reqId) {
        RelativeReq req = requests.get(reqId);
        if (req == null) {
            throw new StubServer.Failure(404, "该请求不存在");
        }
        return req;
    }

    /** The record's creator agrees to or refuses a waiting request. */
    private RelativeReq answer(StubServer.Request request, int finish) {
        String uid = accounts.uidOf(request);
        RelativeReq req = request(request.require("reqId"));
        if (!uid.equals(req.toUid)) {
            throw new StubServer.Failure(403, "无权处理该请求");
        }
        if (req.finish != WAITING) {
            throw new StubServer.Failure(400, "该请求已处理");
        }
        req.finish = finish;
        req.modifyTime = System.currentTimeMillis();
        return req;
    }

    private JsonObject recordJson(Record record) {
        JsonObject json = new JsonObject();
        json.addProperty("patientId", record.patientId);
        json.addProperty("patientNum", record.patientNum);
        json.addProperty("createTime", record.createTime);
        json.addProperty("modifyTime", record.modifyTime);
        json.addProperty("realName", record.realName);
        json.addProperty("birthday", record.birthday);
        json.addProperty("age", age(record.birthday));
        json.addProperty("allergy", record.allergy);
        json.addProperty("sex", record.sex);
        json.addProperty("realHeadImage", record.realHeadImage);
        json.addProperty("createUid", record.createUid);
        json.addProperty("ownerUid", record.ownerUid);
        Accounts.User creator = accounts.users.get(record.createUid);
        json.addProperty("createHeadImage", creator == null ? null : string(creator.profile, "headImage"));
        return json;
    }

    private JsonObject patientInfo(Record record) {
        JsonObject obj = new JsonObject();
        obj.add("patientInfo", recordJson(record));
        return obj;
    }

    private JsonObject requestJson(RelativeReq req) {
        JsonObject json = new JsonObject();
        json.addProperty("reqId", req.reqId);
        json.addProperty("uid", req.uid);
        json.addProperty("reqUid", req.toUid);
        json.addProperty("patientId", req.patientId);
        json.addProperty("reqType", req.reqType);
        json.addProperty("ps", req.ps);
        json.addProperty("finish", req.finish);
        json.addProperty("createTime", req.createTime);
        json.addProperty("modifyTime", req.modifyTime);
        return json;
    }

    private JsonObject userJson(String uid) {
        Accounts.User user = accounts.users.get(uid);
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("name", user == null ? null : string(user.profile, "name"));
        json.addProperty("headImage", user == null ? null : string(user.profile, "headImage"));
        json.addProperty("sex", user == null || !user.profile.has("sex") || user.profile.get("sex").isJsonNull()
                ? 0 : user.profile.get("sex").getAsInt());
        return json;
    }

    static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static int sex(String value) {
        if (!value.equals("0") && !value.equals("1") && !value.equals("2")) {
            throw new StubServer.Failure(400, "性别格式错误");
        }
        return Integer.parseInt(value);
    }

    /** A time in epoch milliseconds, as the app sends it. */
    static long time(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Failure(400, "时间格式错误");
        }
    }

    /** Full years from a birthday (epoch milliseconds) to today; 0 without a birthday. */
    static int age(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return 0;
        }
        LocalDate born = Instant.ofEpochMilli(Long.parseLong(birthday)).atZone(ZoneId.systemDefault()).toLocalDate();
        return Math.max(0, Period.between(born, LocalDate.now()).getYears());
    }

    /** Compares dotted version strings part by part as numbers, e.g. 1.10.0 is newer than 1.9. */
    static int compareVersions(String a, String b) {
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long x = i < left.length ? number(left[i]) : 0;
            long y = i < right.length ? number(right[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private synchronized String appPage(String appType) {
        JsonObject latest = versions.get(appType);
        String url = latest == null ? null : string(latest, "downloadUrl");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>下载</title></head><body>"
                + "<h3>" + escape(appType) + "</h3><p>最新版本：" + (latest == null ? "" : escape(string(latest, "version"))) + "</p>"
                + (url == null ? "<p>暂无安装包</p>" : "<p><a href=\"" + escape(url) + "\">下载安装包</a></p>")
                + "</body></html>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The shop page. The app puts the page and its parameters after "#/" (home with
     * ?tab=home&...&sid=..&uid=.., user/pay_success/, user/pay_failure/), which never reaches the
     * server, so the page picks its part in the browser. Without a shop session the home page asks
     * the app to sign in to the shop again (control.sessionOverdueApp).
     */
    private static String shopPage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>商城</title></head><body>"
                + "<div id=\"home\" style=\"display:none\"><h3>商城首页</h3><p id=\"who\"></p></div>"
                + "<div id=\"pay_success\" style=\"display:none\"><h3>支付成功</h3><p>订单已支付成功。</p>"
                + "<p><a href=\"#/?tab=home\">返回商城首页</a></p></div>"
                + "<div id=\"pay_failure\" style=\"display:none\"><h3>支付失败</h3><p>订单未支付成功，请重新支付。</p>"
                + "<p><a href=\"#/?tab=home\">返回商城首页</a></p></div>"
                + "<script>"
                + "function show(){"
                + "var hash=location.hash.replace(/^#\\/?/,'');"
                + "var page=hash.indexOf('user/pay_success')==0?'pay_success':hash.indexOf('user/pay_failure')==0?'pay_failure':'home';"
                + "var titles={home:'商城',pay_success:'支付成功',pay_failure:'支付失败'};"
                + "['home','pay_success','pay_failure'].forEach(function(id){document.getElementById(id).style.display=id==page?'block':'none';});"
                + "document.title=titles[page];"
                + "if(page=='home'){"
                + "var params={};var q=hash.indexOf('?')<0?'':hash.substring(hash.indexOf('?')+1);"
                + "q.split('&').forEach(function(p){var i=p.indexOf('=');if(i>0)params[p.substring(0,i)]=decodeURIComponent(p.substring(i+1));});"
                + "var signedIn=params.sid&&params.sid!='null'&&params.uid&&params.uid!='null';"
                + "document.getElementById('who').textContent=signedIn?'欢迎，'+params.uid:'正在登录商城…';"
                + "if(!signedIn&&window.control&&window.control.sessionOverdueApp){window.control.sessionOverdueApp();}"
                + "}}"
                + "window.onhashchange=show;show();"
                + "</script></body></html>";
    }
}
