/*
 * Part of the stand-in for the app's backend: contacts, groups, chat and sync. Doctors, their doctor
 * tags and the groups come from seed.json; contacts, contact requests, reports, chats and each user's
 * recent-chat list are made by the calls the server receives. Whatever happens for a user (a message
 * to one of their chats, a recall, a new contact, a group change ...) is put in that user's sync
 * queue, which the app reads with sync/update and clears with sync/confirm; listeners (the push
 * server) hear of every queued item. The doctor-side methods below let a run act as a doctor.
 */
package com.brametra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.brametra.stubserver.StubServer.ok;

public class Social {

    /** The ContactMode.contactType values the app reads. */
    static final int DOCTOR_PATIENT = 1;
    static final int CONTACT_GROUP = 3;
    /** How long after sending a message may be recalled. */
    static final long RECALL_LIMIT = 2 * 60 * 1000;

    static final int RECALL = 10002;
    static final int CONTACT_REFRESH = 11101;
    /** Group commands, by the notice the app writes for each (DbDataUtils.dealGroupCmd). */
    static final int GROUP_INVITED = 11300;         // "X邀请A、B加入了群聊"
    static final int GROUP_JOINED = 11301;          // "X邀请你加入了群聊"
    static final int GROUP_DISSOLVED = 11400;       // "该群已被解散"
    static final int GROUP_MEMBER_QUIT = 11401;     // "A退出了群聊"
    static final int GROUP_REMOVED = 11402;         // "你被X移出了群聊"
    static final int GROUP_MEMBERS_REMOVED = 11403; // "A被X移出了群聊"
    static final int GROUP_TRANSFERRED = 11500;     // no notice; the group is fetched again
    static final int DOCTOR_REFRESH = 12100;
    static final int STOP_CLINIC = 12101;

    /** Hears of every item put in a user's sync queue. */
    public interface Listener {
        void queued(String uid, int pending);
    }

    static class Tag {
        String doctorTagId;
        int recordId;
        String uid;
        long createTime;
        long modifyTime;
        String tagName;
        String headImage;
        final Set<String> members = new LinkedHashSet<>();
    }

    static class Contact {
        String contactId;
        long createTime;
        int contactType;
        String excUid;
        String excUid2;
        String contactTagId;
        String doctorTagId;
    }

    static class Member {
        String memberId;
        long createTime;
        String uid;
        int memberType;
        String memberPs;
    }

    static class Group {
        String contactId;
        long createTime;
        String createUid;
        String groupName;
        String headImage;
        String masterUid;
        int autoPass;
        boolean dissolved;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    /** What one user set on one contact with contact/update. */
    static class Flags {
        String psName;
        int ignore;
        int top;
        String status;
    }

    static class ChatRecord {
        String chatId;
        String contactId;
        long createTime;
        String priority;
        String fromId;
        String contentType;
        String content;
        String outline;
        String res;
        String md5;
        int length;
        boolean recalled;
    }

    static class Item {
        long seq;
        boolean delivered;
        String chatId;
        JsonObject chat;
        JsonObject cmd;
    }

    private final StubServer server;
    private final Accounts accounts;
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Contact> contacts = new LinkedHashMap<>();
    private final Map<String, Flags> flags = new LinkedHashMap<>();
    private final Map<String, ChatRecord> chats = new LinkedHashMap<>();
    private final Map<String, List<Item>> queues = new LinkedHashMap<>();
    private final Map<String, JsonArray> msgLists = new LinkedHashMap<>();
    private final Map<String, JsonObject> contactRequests = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long seq;
    private long lastChatTime;

    Social(StubServer server) {
        this.server = server;
        this.accounts = server.accounts;
        long now = System.currentTimeMillis();
        for (JsonElement element : accounts.seed.getAsJsonArray("doctors")) {
            JsonObject doctor = element.getAsJsonObject();
            String uid = doctor.get("uid").getAsString();
            accounts.users.get(uid).profile.remove("doctorTags");
            if (!doctor.has("doctorTags")) {
                continue;
            }
            for (JsonElement tagElement : doctor.getAsJsonArray("doctorTags")) {
                JsonObject json = tagElement.getAsJsonObject();
                Tag tag = new Tag();
                tag.doctorTagId = json.get("doctorTagId").getAsString();
                tag.recordId = json.get("recordId").getAsInt();
                tag.uid = uid;
                tag.createTime = now;
                tag.modifyTime = now;
                tag.tagName = json.get("tagName").getAsString();
                tag.headImage = string(json, "headImage");
                for (JsonElement member : json.getAsJsonArray("members")) {
                    tag.members.add(member.getAsString());
                }
                tags.put(tag.doctorTagId, tag);
            }
        }
        for (JsonElement element : accounts.seed.getAsJsonArray("groups")) {
            JsonObject json = element.getAsJsonObject();
            Group group = new Group();
            group.contactId = json.get("contactId").getAsString();
            group.createTime = now;
            group.groupName = json.get("groupName").getAsString();
            group.headImage = string(json, "headImage");
            group.masterUid = json.get("masterUid").getAsString();
            group.createUid = json.has("createUid") ? json.get("createUid").getAsString() : group.masterUid;
            group.autoPass = json.has("autoPass") ? json.get("autoPass").getAsInt() : 1;
            for (JsonElement member : json.getAsJsonArray("members")) {
                addMember(group, member.getAsString(), now);
            }
            groups.put(group.contactId, group);
        }

        // Recent-chat list, kept per user as the app uploads it.
        route("brametra-chat/chat/saveMsgList", request -> {
            String uid = accounts.uidOf(request);
            JsonElement list;
            try {
                list = JsonParser.parseString(request.require("content"));
            } catch (RuntimeException e) {
                throw new StubServer.Failure(400, "参数格式错误");
            }
            if (!list.isJsonArray()) {
                throw new StubServer.Failure(400, "参数格式错误");
            }
            msgLists.put(uid, list.getAsJsonArray());
            return ok(null);
        });
        route("brametra-chat/chat/getMsgList", request -> {
            String uid = accounts.uidOf(request);
            JsonArray list = msgLists.get(uid);
            return top("msgList", list == null ? new JsonArray() : list.deepCopy());
        });

        // Contacts, users and groups.
        route("brametra-contact/contact/selectAllContact", request -> {
            String uid = accounts.uidOf(request);
            JsonArray list = new JsonArray();
            for (Contact contact : contacts.values()) {
                if (uid.equals(contact.excUid) || uid.equals(contact.excUid2)) {
                    list.add(contactJson(uid, contact));
                }
            }
            for (Group group : groups.values()) {
                if (!group.dissolved && group.members.containsKey(uid)) {
                    list.add(groupContactJson(uid, group));
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("contact", list);
            return ok(obj);
        });
        route("brametra-contact/contact/selectAllContactGroup", request -> {
            String uid = accounts.uidOf(request);
            JsonArray members = new JsonArray();
            JsonArray list = new JsonArray();
            for (Group group : groups.values()) {
                if (!group.dissolved && group.members.containsKey(uid)) {
                    list.add(groupJson(group));
                    for (Member member : group.members.values()) {
                        members.add(memberJson(group, member));
                    }
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("contactMember", members);
            obj.add("contactGroup", list);
            return ok(obj);
        });
        route("brametra-contact/contact/selectAllUserInfo", request -> {
            String uid = accounts.uidOf(request);
            Set<String> related = new LinkedHashSet<>();
            related.add(uid);
            for (Contact contact : contacts.values()) {
                if (uid.equals(contact.excUid) || uid.equals(contact.excUid2)) {
                    related.add(contact.excUid);
                    related.add(contact.excUid2);
                }
            }
            for (Group group : groups.values()) {
                if (!group.dissolved && group.members.containsKey(uid)) {
                    related.addAll(group.members.keySet());
                }
            }
            return ok(usersAndDoctors(related));
        });
        route("brametra-user/userInfo/findDoctorById", request -> {
            accounts.uidOf(request);
            Accounts.User doctor = doctor(request.require("uid"));
            JsonObject reply = top("doctor", doctorJson(doctor.profile, false));
            JsonObject userInfo = new JsonObject();
            copyStrings(doctor.profile, userInfo, "name", "headImage");
            copyNumbers(doctor.profile, userInfo, "sex");
            reply.add("userInfo", userInfo);
            return reply;
        });
        route("brametra-user/userInfo/queryDoctors", request -> {
            accounts.uidOf(request);
            JsonArray list = new JsonArray();
            for (String uid : request.require("uids").split(",")) {
                Accounts.User user = accounts.users.get(uid.trim());
                if (user != null && user.userType == 2) {
                    JsonObject json = doctorJson(user.profile, false);
                    copyStrings(user.profile, json, "uid", "name", "headImage", "mobile");
                    copyNumbers(user.profile, json, "sex", "birthday");
                    list.add(json);
                }
            }
            return ok(list);
        });
        route("brametra-user/userInfo/searchOnlyUser", request -> {
            accounts.uidOf(request);
            String value = request.require("value").trim();
            for (Accounts.User user : accounts.users.values()) {
                if (user.userType == 2 && (value.equals(user.uid) || value.equals(string(user.profile, "recordId")))) {
                    JsonObject obj = new JsonObject();
                    copyStrings(user.profile, obj, "uid", "name", "headImage", "patientId", "mobile");
                    copyNumbers(user.profile, obj, "sex");
                    return ok(obj);
                }
            }
            return ok(null);
        });
        route("brametra-user/userInfo/searchUser", request -> {
            String self = accounts.uidOf(request);
            int userType = request.getInt("userType", 0);
            String name = request.get("name") == null ? "" : request.get("name").trim();
            JsonArray list = new JsonArray();
            if (!name.isEmpty()) {
                for (Accounts.User user : accounts.users.values()) {
                    String userName = string(user.profile, "name");
                    if (user.userType == userType && !user.uid.equals(self) && userName != null && userName.contains(name)) {
                        JsonObject userInfo = new JsonObject();
                        copyStrings(user.profile, userInfo, "uid", "name", "headImage");
                        copyNumbers(user.profile, userInfo, "sex");
                        JsonObject info = new JsonObject();
                        info.add("userInfo", userInfo);
                        list.add(info);
                    }
                }
            }
            return ok(list);
        });
        route("brametra-contact/contactTag/selectDT", request -> {
            accounts.uidOf(request);
            int recordId = request.getInt("recordId", 0);
            for (Tag tag : tags.values()) {
                if (recordId != 0 && tag.recordId == recordId) {
                    JsonObject doctorTag = new JsonObject();
                    doctorTag.addProperty("recordId", tag.recordId);
                    doctorTag.addProperty("doctorTagId", tag.doctorTagId);
                    doctorTag.addProperty("uid", tag.uid);
                    doctorTag.addProperty("createTime", tag.createTime);
                    doctorTag.addProperty("modifyTime", tag.modifyTime);
                    doctorTag.addProperty("tagName", tag.tagName);
                    doctorTag.addProperty("headImage", tag.headImage);
                    Accounts.User owner = accounts.users.get(tag.uid);
                    JsonObject user = new JsonObject();
                    copyStrings(owner.profile, user, "uid", "name", "headImage", "mobile", "patientId");
                    copyNumbers(owner.profile, user, "sex");
                    JsonObject obj = new JsonObject();
                    obj.add("doctorTag", doctorTag);
                    obj.add("user", user);
                    return ok(obj);
                }
            }
            return ok(null);
        });
        route("brametra-contact/contact/selectGroupById", request -> {
            accounts.uidOf(request);
            return ok(groupDetailJson(group(request.require("contactId"))));
        });
        route("brametra-contact/contact/selectOneContact", request -> {
            String uid = accounts.uidOf(request);
            String contactId = request.require("contactId");
            requireMember(uid, contactId);
            JsonObject obj = new JsonObject();
            Set<String> related = new LinkedHashSet<>();
            Contact contact = contacts.get(contactId);
            if (contact != null) {
                obj.add("contact", contactJson(uid, contact));
                related.add(contact.excUid);
                related.add(contact.excUid2);
            } else {
                Group group = groups.get(contactId);
                obj.add("contact", groupContactJson(uid, group));
                related.addAll(group.members.keySet());
            }
            JsonObject users = usersAndDoctors(related);
            obj.add("doctor", users.get("doctor"));
            obj.add("userInfo", users.get("userInfo"));
            return ok(obj);
        });
        route("brametra-contact/contact/selectOneContactGroup", request -> {
            String uid = accounts.uidOf(request);
            Group group = group(request.require("contactId"));
            if (!group.members.containsKey(uid)) {
                throw new StubServer.Failure(403, "你不在该群聊中");
            }
            JsonArray members = new JsonArray();
            for (Member member : group.members.values()) {
                members.add(memberJson(group, member));
            }
            JsonObject obj = usersAndDoctors(group.members.keySet());
            obj.add("contactMember", members);
            return ok(obj);
        });
        route("brametra-contact/contact/insertContactMember2", request -> {
            String uid = accounts.uidOf(request);
            Group group = group(request.require("contactId"));
            if (!group.masterUid.equals(request.require("uid"))) {
                throw new StubServer.Failure(403, "群主信息不符，二维码已失效");
            }
            join(uid, group, list(request.require("uids")));
            return ok(null);
        });
        route("brametra-contact/contact/deleteContactMember", request -> {
            String uid = accounts.uidOf(request);
            Group group = group(request.require("contactId"));
            List<String> uids = list(request.require("uids"));
            if (uids.size() == 1 && uids.get(0).equals(uid)) {
                // The app drops the group itself after this call, so only the others are told.
                quit(uid, group, false);
            } else {
                remove(uid, group, uids);
            }
            return ok(null);
        });
        route("brametra-contact/contact/update", request -> {
            String uid = accounts.uidOf(request);
            String contactId = request.require("contactId");
            requireMember(uid, contactId);
            Flags flag = flags(uid, contactId);
            try {
                if (request.get("psName") != null) {
                    flag.psName = request.get("psName");
                }
                if (request.get("ignore") != null) {
                    flag.ignore = Integer.parseInt(request.get("ignore"));
                }
                if (request.get("top") != null) {
                    flag.top = Integer.parseInt(request.get("top"));
                }
            } catch (NumberFormatException e) {
                throw new StubServer.Failure(400, "参数格式错误");
            }
            if (request.get("status") != null) {
                flag.status = request.get("status");
            }
            return ok(null);
        });
        route("brametra-contact/contactReq/insert", request -> {
            String uid = accounts.uidOf(request);
            if (!uid.equals(request.require("uid"))) {
                throw new StubServer.Failure(403, "无权操作");
            }
            Accounts.User doctor = doctor(request.require("reqUid"));
            String doctorTagId = request.get("doctorTagId");
            if (doctorTagId != null && !doctorTagId.isEmpty()) {
                Tag tag = tags.get(doctorTagId);
                if (tag == null || !tag.uid.equals(doctor.uid)) {
                    throw new StubServer.Failure(404, "该小组不存在");
                }
            }
            if (contactOf(doctor.uid, uid) != null) {
                throw new StubServer.Failure(409, "对方已是你的联系人");
            }
            JsonObject req = new JsonObject();
            req.addProperty("reqId", server.newId());
            req.addProperty("uid", uid);
            req.addProperty("reqUid", doctor.uid);
            req.addProperty("doctorTagId", doctorTagId);
            req.addProperty("ps", request.get("ps"));
            req.addProperty("createTime", System.currentTimeMillis());
            req.addProperty("status", 0);
            contactRequests.put(req.get("reqId").getAsString(), req);
            return ok(req.deepCopy());
        });
        route("brametra-contact/userReport/insert", request -> {
            String uid = accounts.uidOf(request);
            if (!uid.equals(request.require("uid"))) {
                throw new StubServer.Failure(403, "无权操作");
            }
            String toContactId = request.require("toContactId");
            requireMember(uid, toContactId);
            JsonObject report = new JsonObject();
            report.addProperty("reportId", server.newId());
            report.addProperty("uid", uid);
            report.addProperty("toContactId", toContactId);
            report.addProperty("toUids", request.get("toUids"));
            report.addProperty("reportType", request.require("reportType"));
            report.addProperty("ps", request.get("ps"));
            report.addProperty("createTime", System.currentTimeMillis());
            reports.add(report);
            return ok(null);
        });

        // Chat.
        route("brametra-chat/chat/send", this::send);
        route("brametra-chat/chat/cancel", this::cancel);
        route("brametra-chat/chat/queryHistory", request -> {
            String uid = accounts.uidOf(request);
            String contactId = request.require("contactId");
            requireMember(uid, contactId);
            long time;
            try {
                time = Long.parseLong(request.require("time"));
            } catch (NumberFormatException e) {
                throw new StubServer.Failure(400, "参数格式错误");
            }
            int count = request.getInt("count", 10);
            List<ChatRecord> found = new ArrayList<>();
            for (ChatRecord chat : chats.values()) {
                if (chat.contactId.equals(contactId) && !chat.recalled && chat.createTime < time) {
                    found.add(chat);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = found.size() - 1; i >= 0 && list.size() < count; i--) {
                ChatRecord chat = found.get(i);
                JsonObject json = chatJson(chat);
                json.addProperty("createTime", chat.createTime);
                json.addProperty("priority", Integer.parseInt(chat.priority));
                json.addProperty("contentType", Integer.parseInt(chat.contentType));
                json.remove("outline");
                list.add(json);
            }
            return top("chats", list);
        });

        // Sync.
        route("brametra-sync/sync/update", request -> {
            String uid = accounts.uidOf(request);
            int count = request.getInt("count", 0);
            JsonArray chatList = new JsonArray();
            JsonArray cmdList = new JsonArray();
            long version = 0;
            for (Item item : queue(uid)) {
                if (count > 0 && chatList.size() + cmdList.size() >= count) {
                    break;
                }
                item.delivered = true;
                if (item.chat != null) {
                    chatList.add(item.chat.deepCopy());
                } else {
                    cmdList.add(item.cmd.deepCopy());
                }
                version = item.seq;
            }
            JsonObject reply = top("version", new JsonPrimitive(String.valueOf(version)));
            reply.add("chats", chatList);
            reply.add("cmds", cmdList);
            return reply;
        });
        route("brametra-sync/sync/confirm", request -> {
            String uid = accounts.uidOf(request);
            long version;
            try {
                version = Long.parseLong(request.require("version"));
            } catch (NumberFormatException e) {
                throw new StubServer.Failure(400, "参数格式错误");
            }
            Iterator<Item> items = queue(uid).iterator();
            while (items.hasNext()) {
                if (items.next().seq <= version) {
                    items.remove();
                }
            }
            return ok(null);
        });
    }

    /* ---------------------------------------------------------------------------------------
     * Methods for runs and tests (the doctor's side and what other parts of the server report).
     * --------------------------------------------------------------------------------------- */

    /** Adds a listener that hears of every queued item (the push server). */
    public void listen(Listener listener) {
        listeners.add(listener);
    }

    /** A user sends a text to a contact or group, through the same code chat/send uses. */
    public String sendText(String uid, String contactId, String text) {
        StubServer.Request request = new StubServer.Request("brametra-chat/chat/send", new byte[0]);
        request.params.put("token", accounts.tokenFor(uid));
        request.params.put("contactId", contactId);
        request.params.put("contentType", "5001");
        request.params.put("outline", text.length() > 20 ? text.substring(0, 20) : text);
        request.params.put("content", text);
        return send(request).getAsJsonObject("chat").get("chatId").getAsString();
    }

    /** A user sends an image (5002) or a voice (5003, audioLength in seconds); gives the chatId. */
    public String sendFile(String uid, String contactId, String contentType, String fileName, byte[] data, int audioLength) {
        StubServer.Request request = new StubServer.Request("brametra-chat/chat/send", new byte[0]);
        request.params.put("token", accounts.tokenFor(uid));
        request.params.put("contactId", contactId);
        request.params.put("contentType", contentType);
        String part = "5003".equals(contentType) ? "audio-0" : "image-0";
        request.files.put(part, data);
        request.fileNames.put(part, fileName);
        if ("5003".equals(contentType)) {
            request.params.put("audioLength-0", String.valueOf(audioLength));
        }
        return send(request).getAsJsonObject("chat").get("chatId").getAsString();
    }

    /** A user recalls one of their messages, through the same code chat/cancel uses. */
    public void recall(String uid, String chatId) {
        StubServer.Request request = new StubServer.Request("brametra-chat/chat/cancel", new byte[0]);
        request.params.put("token", accounts.tokenFor(uid));
        request.params.put("chatId", chatId);
        cancel(request);
    }

    /** The contact requests received so far (reqId, uid, reqUid, doctorTagId, ps, createTime, status). */
    public synchronized List<JsonObject> contactRequests() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject req : contactRequests.values()) {
            list.add(req.deepCopy());
        }
        return list;
    }

    /**
     * The doctor accepts a contact request: the contact is made, the patient joins the doctor tag
     * the request named, and the patient is told to fetch the new contact (11101). Gives the
     * contactId.
     */
    public synchronized String acceptContactRequest(String doctorUid, String reqId) {
        JsonObject req = contactRequests.get(reqId);
        if (req == null || !req.get("reqUid").getAsString().equals(doctorUid)) {
            throw new StubServer.Failure(404, "该请求不存在");
        }
        if (req.get("status").getAsInt() != 0) {
            throw new StubServer.Failure(409, "该请求已处理");
        }
        String patientUid = req.get("uid").getAsString();
        if (contactOf(doctorUid, patientUid) != null) {
            throw new StubServer.Failure(409, "对方已是你的联系人");
        }
        Contact contact = new Contact();
        contact.contactId = "dp" + server.newId();
        contact.createTime = System.currentTimeMillis();
        contact.contactType = DOCTOR_PATIENT;
        contact.excUid = doctorUid;
        contact.excUid2 = patientUid;
        JsonElement doctorTagId = req.get("doctorTagId");
        if (doctorTagId != null && !doctorTagId.isJsonNull() && tags.containsKey(doctorTagId.getAsString())) {
            contact.doctorTagId = doctorTagId.getAsString();
            tags.get(contact.doctorTagId).members.add(patientUid);
        }
        contacts.put(contact.contactId, contact);
        req.addProperty("status", 1);
        cmd(patientUid, CONTACT_REFRESH, doctorUid, contact.contactId, null);
        return contact.contactId;
    }

    /** A user creates a group with the given members; every other member gets 11301 (invited by the owner). */
    public synchronized String createGroup(String ownerUid, String groupName, String... memberUids) {
        user(ownerUid);
        Group group = new Group();
        group.contactId = "cg" + server.newId();
        group.createTime = System.currentTimeMillis();
        group.createUid = ownerUid;
        group.masterUid = ownerUid;
        group.groupName = groupName;
        group.headImage = "";
        group.autoPass = 1;
        addMember(group, ownerUid, group.createTime);
        for (String uid : memberUids) {
            user(uid);
            addMember(group, uid, group.createTime);
        }
        groups.put(group.contactId, group);
        for (String uid : group.members.keySet()) {
            if (!uid.equals(ownerUid)) {
                cmd(uid, GROUP_JOINED, group.contactId, null, ownerUid);
            }
        }
        return group.contactId;
    }

    /** The operator (a member) pulls users into a group (11301 to them, 11300 naming them to the rest). */
    public synchronized void addToGroup(String operatorUid, String contactId, String... uids) {
        join(operatorUid, group(contactId), Arrays.asList(uids));
    }

    /** A member leaves a group (from elsewhere: the member is told too, 11401). */
    public synchronized void quitGroup(String uid, String contactId) {
        quit(uid, group(contactId), true);
    }

    /** The group's owner removes members. */
    public synchronized void removeFromGroup(String ownerUid, String contactId, String... uids) {
        remove(ownerUid, group(contactId), Arrays.asList(uids));
    }

    /** The group's owner dissolves it; every other member gets 11400. */
    public synchronized void dissolveGroup(String ownerUid, String contactId) {
        Group group = group(contactId);
        if (!group.masterUid.equals(ownerUid)) {
            throw new StubServer.Failure(403, "只有群主可以解散群聊");
        }
        group.dissolved = true;
        for (String uid : group.members.keySet()) {
            if (!uid.equals(ownerUid)) {
                cmd(uid, GROUP_DISSOLVED, contactId, null, null);
            }
        }
    }

    /** The group's owner hands the group to another member; every member gets 11500. */
    public synchronized void transferGroup(String ownerUid, String contactId, String newOwnerUid) {
        Group group = group(contactId);
        if (!group.masterUid.equals(ownerUid)) {
            throw new StubServer.Failure(403, "只有群主可以转让群聊");
        }
        if (!group.members.containsKey(newOwnerUid)) {
            throw new StubServer.Failure(404, "该成员不在群聊中");
        }
        group.members.get(ownerUid).memberType = 0;
        group.members.get(newOwnerUid).memberType = 1;
        group.masterUid = newOwnerUid;
        for (String uid : group.members.keySet()) {
            cmd(uid, GROUP_TRANSFERRED, contactId, newOwnerUid, null);
        }
    }

    /** The uids in a group, in joining order. */
    public synchronized List<String> groupMembers(String contactId) {
        return new ArrayList<>(group(contactId).members.keySet());
    }

    /** A doctor's profile field changes; the doctor's patients are told to refetch the doctor (12100). */
    public synchronized void changeDoctorProfile(String doctorUid, String field, String value) {
        doctor(doctorUid).profile.addProperty(field, value);
        for (Contact contact : contacts.values()) {
            if (doctorUid.equals(contact.excUid)) {
                cmd(contact.excUid2, DOCTOR_REFRESH, doctorUid, null, null);
            }
        }
    }

    /** A doctor uploads a new head image; each patient is told to refetch the contact (11101). Gives its URL. */
    public synchronized String changeDoctorHeadImage(String doctorUid, String fileName, byte[] data) {
        String url = server.storeFile(fileName, data);
        doctor(doctorUid).profile.addProperty("headImage", url);
        for (Contact contact : contacts.values()) {
            if (doctorUid.equals(contact.excUid)) {
                cmd(contact.excUid2, CONTACT_REFRESH, doctorUid, contact.contactId, null);
            }
        }
        return url;
    }

    /** A doctor posts a stop-clinic notice; each of the doctor's patients gets 12101. */
    public synchronized void stopClinic(String doctorUid, String notice) {
        doctor(doctorUid);
        for (Contact contact : contacts.values()) {
            if (doctorUid.equals(contact.excUid)) {
                cmd(contact.excUid2, STOP_CLINIC, doctorUid, notice, null);
            }
        }
    }

    /** For the records part: a relative-link request event (11600 agreed, 11601 new, 11603 refused ...). */
    public synchronized void relativeCommand(String uid, int msgType, String reqId) {
        cmd(uid, msgType, null, reqId, null);
    }

    /** Puts any command in a user's sync queue. */
    public synchronized void queueCommand(String uid, int msgType, String content0, String content1, String content2) {
        cmd(uid, msgType, content0, content1, content2);
    }

    /** What waits in a user's sync queue: chats and cmds as the app receives them. */
    public synchronized List<JsonObject> pending(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (Item item : queue(uid)) {
            list.add((item.chat != null ? item.chat : item.cmd).deepCopy());
        }
        return list;
    }

    /** A stored message as chat/send answered it, or null. */
    public synchronized JsonObject chat(String chatId) {
        ChatRecord chat = chats.get(chatId);
        return chat == null ? null : chatJson(chat);
    }

    /** The reports received by userReport/insert. */
    public synchronized List<JsonObject> reports() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject report : reports) {
            list.add(report.deepCopy());
        }
        return list;
    }

    /** The flags a user set on a contact with contact/update (psName, ignore, top, status). */
    public synchronized JsonObject contactFlags(String uid, String contactId) {
        Flags flag = flags(uid, contactId);
        JsonObject json = new JsonObject();
        json.addProperty("psName", flag.psName);
        json.addProperty("ignore", flag.ignore);
        json.addProperty("top", flag.top);
        json.addProperty("status", flag.status);
        return json;
    }

    /* --------------------------------------------------------------------------------------- */

    private void route(String path, StubServer.Route route) {
        server.route(path, request -> {
            synchronized (Social.this) {
                return route.handle(request);
            }
        });
    }

    private synchronized JsonObject send(StubServer.Request request) {
        String uid = accounts.uidOf(request);
        String contactId = request.require("contactId");
        List<String> members = requireMember(uid, contactId);
        String contentType = request.require("contentType");
        ChatRecord chat = new ChatRecord();
        chat.chatId = server.newId();
        chat.contactId = contactId;
        chat.createTime = Math.max(System.currentTimeMillis(), lastChatTime + 1);
        lastChatTime = chat.createTime;
        chat.priority = request.get("priority") == null ? "0" : request.get("priority");
        try {
            Integer.parseInt(chat.priority);
        } catch (NumberFormatException e) {
            throw new StubServer.Failure(400, "参数格式错误");
        }
        chat.fromId = uid;
        chat.contentType = contentType;
        chat.content = request.get("content");
        chat.outline = request.get("outline");
        String part = null;
        switch (contentType) {
            case "5001":
                if (chat.content == null || chat.content.isEmpty()) {
                    throw new StubServer.Failure(400, "缺少参数 content");
                }
                if (chat.outline == null) {
                    chat.outline = chat.content.length() > 20 ? chat.content.substring(0, 20) : chat.content;
                }
                break;
            case "5002":
                part = "image-0";
                if (chat.outline == null) {
                    chat.outline = "[图片]";
                }
                break;
            case "5003":
                part = "audio-0";
                if (chat.outline == null) {
                    chat.outline = "[语音]";
                }
                break;
            case "5011":
                if (chat.content == null || chat.content.isEmpty()) {
                    throw new StubServer.Failure(400, "缺少参数 content");
                }
                if (request.files.containsKey("image-0")) {
                    part = "image-0";
                }
                break;
            default:
                throw new StubServer.Failure(400, "不支持的消息类型");
        }
        if (part != null) {
            byte[] data = request.files.get(part);
            if (data == null) {
                throw new StubServer.Failure(400, "缺少文件 " + part);
            }
            chat.res = server.storeFile(request.fileNames.get(part), data);
            chat.md5 = md5(data);
            try {
                chat.length = request.getInt("audioLength-0", 0);
            } catch (NumberFormatException e) {
                throw new StubServer.Failure(400, "参数格式错误");
            }
        }
        chats.put(chat.chatId, chat);
        for (String member : members) {
            if (!member.equals(uid)) {
                Item item = new Item();
                item.chatId = chat.chatId;
                item.chat = chatJson(chat);
                enqueue(member, item);
            }
        }
        return top("chat", chatJson(chat));
    }

    private synchronized JsonObject cancel(StubServer.Request request) {
        String uid = accounts.uidOf(request);
        ChatRecord chat = chats.get(request.require("chatId"));
        if (chat == null || chat.recalled) {
            throw new StubServer.Failure(404, "该消息不存在");
        }
        if (!chat.fromId.equals(uid)) {
            throw new StubServer.Failure(403, "只能撤回自己发送的消息");
        }
        if (System.currentTimeMillis() - chat.createTime > RECALL_LIMIT) {
            throw new StubServer.Failure(403, "发送时间超过2分钟的消息，不能被撤回");
        }
        chat.recalled = true;
        List<String> members = members(chat.contactId);
        for (String member : members == null ? new ArrayList<String>() : members) {
            if (member.equals(uid)) {
                continue;
            }
            // A message the member has not fetched yet is simply taken back.
            boolean taken = false;
            Iterator<Item> items = queue(member).iterator();
            while (items.hasNext()) {
                Item item = items.next();
                if (chat.chatId.equals(item.chatId) && !item.delivered) {
                    items.remove();
                    taken = true;
                }
            }
            if (!taken) {
                cmd(member, RECALL, chat.chatId, null, null);
            }
        }
        return ok(null);
    }

    private void join(String operatorUid, Group group, List<String> uids) {
        boolean self = uids.size() == 1 && uids.get(0).equals(operatorUid);
        if (self) {
            if (group.autoPass != 1) {
                throw new StubServer.Failure(403, "该群需要群主验证");
            }
        } else if (!group.members.containsKey(operatorUid)) {
            throw new StubServer.Failure(403, "你不在该群聊中");
        }
        for (String uid : uids) {
            user(uid);
            if (group.members.containsKey(uid)) {
                throw new StubServer.Failure(409, self ? "你已在该群聊中" : "该用户已在群聊中");
            }
        }
        long now = System.currentTimeMillis();
        List<String> before = new ArrayList<>(group.members.keySet());
        for (String uid : uids) {
            addMember(group, uid, now);
            if (!self) {
                cmd(uid, GROUP_JOINED, group.contactId, null, operatorUid);
            }
        }
        for (String uid : before) {
            if (!uid.equals(operatorUid)) {
                cmd(uid, GROUP_INVITED, group.contactId, String.join(",", uids), self ? group.masterUid : operatorUid);
            }
        }
    }

    private void quit(String uid, Group group, boolean tellMember) {
        if (!group.members.containsKey(uid)) {
            throw new StubServer.Failure(403, "你不在该群聊中");
        }
        if (group.masterUid.equals(uid) && group.members.size() > 1) {
            throw new StubServer.Failure(403, "群主不能直接退出群聊，请先转让群主");
        }
        group.members.remove(uid);
        if (tellMember) {
            cmd(uid, GROUP_MEMBER_QUIT, group.contactId, uid, null);
        }
        for (String member : group.members.keySet()) {
            cmd(member, GROUP_MEMBER_QUIT, group.contactId, uid, null);
        }
    }

    private void remove(String ownerUid, Group group, List<String> uids) {
        if (!group.masterUid.equals(ownerUid)) {
            throw new StubServer.Failure(403, "只有群主可以移除成员");
        }
        for (String uid : uids) {
            if (uid.equals(ownerUid) || !group.members.containsKey(uid)) {
                throw new StubServer.Failure(404, "该成员不在群聊中");
            }
        }
        for (String uid : uids) {
            group.members.remove(uid);
            cmd(uid, GROUP_REMOVED, group.contactId, ownerUid, null);
        }
        String removed = String.join(",", uids);
        for (String member : group.members.keySet()) {
            if (!member.equals(ownerUid)) {
                cmd(member, GROUP_MEMBERS_REMOVED, group.contactId, removed, ownerUid);
            }
        }
    }

    private void addMember(Group group, String uid, long time) {
        Member member = new Member();
        member.memberId = server.newId();
        member.createTime = time;
        member.uid = uid;
        member.memberType = uid.equals(group.masterUid) ? 1 : 0;
        member.memberPs = null;
        group.members.put(uid, member);
    }

    private void cmd(String uid, int msgType, String content0, String content1, String content2) {
        JsonObject cmd = new JsonObject();
        cmd.addProperty("msgType", msgType);
        cmd.addProperty("createTime", System.currentTimeMillis());
        cmd.addProperty("content0", content0);
        cmd.addProperty("content1", content1);
        cmd.addProperty("content2", content2);
        Item item = new Item();
        item.cmd = cmd;
        enqueue(uid, item);
    }

    private void enqueue(String uid, Item item) {
        item.seq = ++seq;
        List<Item> queue = queue(uid);
        queue.add(item);
        for (Listener listener : listeners) {
            listener.queued(uid, queue.size());
        }
    }

    private List<Item> queue(String uid) {
        List<Item> queue = queues.get(uid);
        if (queue == null) {
            queue = new ArrayList<>();
            queues.put(uid, queue);
        }
        return queue;
    }

    private Flags flags(String uid, String contactId) {
        String key = uid + "|" + contactId;
        Flags flag = flags.get(key);
        if (flag == null) {
            flag = new Flags();
            flags.put(key, flag);
        }
        return flag;
    }

    /** The members of a contact or group, or null if there is no such (live) one. */
    private List<String> members(String contactId) {
        Contact contact = contacts.get(contactId);
        if (contact != null) {
            return Arrays.asList(contact.excUid, contact.excUid2);
        }
        Group group = groups.get(contactId);
        if (group != null && !group.dissolved) {
            return new ArrayList<>(group.members.keySet());
        }
        return null;
    }

    private List<String> requireMember(String uid, String contactId) {
        List<String> members = members(contactId);
        if (members == null) {
            throw new StubServer.Failure(404, "该会话不存在");
        }
        if (!members.contains(uid)) {
            throw new StubServer.Failure(403, "你不在该会话中");
        }
        return members;
    }

    private Contact contactOf(String doctorUid, String patientUid) {
        for (Contact contact : contacts.values()) {
            if (doctorUid.equals(contact.excUid) && patientUid.equals(contact.excUid2)) {
                return contact;
            }
        }
        return null;
    }

    private Group group(String contactId) {
        Group group = groups.get(contactId);
        if (group == null || group.dissolved) {
            throw new StubServer.Failure(404, "该群聊不存在");
        }
        return group;
    }

    private Accounts.User user(String uid) {
        Accounts.User user = accounts.users.get(uid);
        if (user == null) {
            throw new StubServer.Failure(404, "该用户不存在");
        }
        return user;
    }

    private Accounts.User doctor(String uid) {
        Accounts.User user = accounts.users.get(uid);
        if (user == null || user.userType != 2) {
            throw new StubServer.Failure(404, "该医生不存在");
        }
        return user;
    }

    private JsonObject contactJson(String uid, Contact contact) {
        Flags flag = flags(uid, contact.contactId);
        JsonObject json = new JsonObject();
        json.addProperty("contactId", contact.contactId);
        json.addProperty("createTime", contact.createTime);
        json.addProperty("contactType", contact.contactType);
        json.addProperty("excUid", contact.excUid);
        json.addProperty("excUid2", contact.excUid2);
        json.addProperty("contactTagId", contact.contactTagId);
        json.addProperty("doctorTagId", contact.doctorTagId);
        json.addProperty("psName", flag.psName);
        json.addProperty("ingore", flag.ignore);
        json.addProperty("top", flag.top);
        return json;
    }

    private JsonObject groupContactJson(String uid, Group group) {
        Flags flag = flags(uid, group.contactId);
        JsonObject json = new JsonObject();
        json.addProperty("contactId", group.contactId);
        json.addProperty("createTime", group.createTime);
        json.addProperty("contactType", CONTACT_GROUP);
        json.addProperty("psName", flag.psName);
        json.addProperty("ingore", flag.ignore);
        json.addProperty("top", flag.top);
        return json;
    }

    private JsonObject groupJson(Group group) {
        JsonObject json = new JsonObject();
        json.addProperty("contactId", group.contactId);
        json.addProperty("createTime", group.createTime);
        json.addProperty("createUid", group.createUid);
        json.addProperty("groupName", group.groupName);
        json.addProperty("headImage", group.headImage);
        json.addProperty("masterUid", group.masterUid);
        json.addProperty("autoPass", group.autoPass);
        return json;
    }

    private JsonObject groupDetailJson(Group group) {
        JsonObject json = groupJson(group);
        json.addProperty("count", group.members.size());
        Accounts.User creator = accounts.users.get(group.createUid);
        json.addProperty("createName", creator == null ? null : string(creator.profile, "name"));
        return json;
    }

    private static JsonObject memberJson(Group group, Member member) {
        JsonObject json = new JsonObject();
        json.addProperty("memberId", member.memberId);
        json.addProperty("createTime", member.createTime);
        json.addProperty("contactId", group.contactId);
        json.addProperty("uid", member.uid);
        json.addProperty("memberType", member.memberType);
        json.addProperty("memberPs", member.memberPs);
        return json;
    }

    /** {"doctor":[DoctorInfo...],"userInfo":[UserInfo...]} for the given users. */
    private JsonObject usersAndDoctors(Iterable<String> uids) {
        JsonArray doctors = new JsonArray();
        JsonArray users = new JsonArray();
        for (String uid : uids) {
            Accounts.User user = accounts.users.get(uid);
            if (user == null) {
                continue;
            }
            JsonObject info = new JsonObject();
            copyStrings(user.profile, info, "uid", "mobile", "email", "nickName", "idCard", "name", "headImage",
                    "patientId", "address", "province", "city");
            copyNumbers(user.profile, info, "createTime", "sex", "userType", "birthday");
            users.add(info);
            if (user.userType == 2) {
                doctors.add(doctorJson(user.profile, true));
            }
        }
        JsonObject obj = new JsonObject();
        obj.add("doctor", doctors);
        obj.add("userInfo", users);
        return obj;
    }

    private static JsonObject doctorJson(JsonObject profile, boolean withIds) {
        JsonObject json = new JsonObject();
        if (withIds) {
            copyStrings(profile, json, "uid", "recordId");
        }
        copyStrings(profile, json, "hospitalId", "hospitalName", "department", "doctorTitle", "learnTitle",
                "education", "majorTitle", "tutorTitle", "closeInfo");
        return json;
    }

    private static JsonObject chatJson(ChatRecord chat) {
        JsonObject json = new JsonObject();
        json.addProperty("chatId", chat.chatId);
        json.addProperty("contactId", chat.contactId);
        json.addProperty("createTime", String.valueOf(chat.createTime));
        json.addProperty("priority", chat.priority);
        json.addProperty("fromId", chat.fromId);
        json.addProperty("contentType", chat.contentType);
        json.addProperty("content", chat.content);
        json.addProperty("outline", chat.outline);
        if (chat.res != null) {
            JsonObject first = new JsonObject();
            first.addProperty("res", chat.res);
            first.addProperty("md5", chat.md5);
            first.addProperty("length", chat.length);
            JsonObject resources = new JsonObject();
            resources.add("0", first);
            json.add("resources", resources);
        }
        return json;
    }

    /** The envelope with its payload at the top level, as Chat, HistoryMessage, SyncUpdate ... read it. */
    private static JsonObject top(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", "成功");
        reply.add(key, value == null ? JsonNull.INSTANCE : value);
        return reply;
    }

    private static List<String> list(String uids) {
        List<String> list = new ArrayList<>();
        for (String uid : uids.split(",")) {
            if (!uid.trim().isEmpty()) {
                list.add(uid.trim());
            }
        }
        if (list.isEmpty()) {
            throw new StubServer.Failure(400, "缺少参数 uids");
        }
        return list;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void copyStrings(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            JsonElement value = from.get(key);
            if (value != null && value.isJsonPrimitive()) {
                to.addProperty(key, value.getAsString());
            }
        }
    }

    /** Copies number fields, leaving out any that do not read as a number (the beans hold int/long). */
    private static void copyNumbers(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            JsonElement value = from.get(key);
            if (value != null && value.isJsonPrimitive()) {
                try {
                    to.addProperty(key, Long.parseLong(value.getAsString().trim()));
                } catch (NumberFormatException e) {
                    // not a number: left out
                }
            }
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
