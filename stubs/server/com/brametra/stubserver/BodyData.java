/*
 * Part of the stand-in for the app's backend: health readings. A record gets check items (blood
 * pressure, blood sugar, weight, height - the option ids the app's add screen offers); each item
 * keeps its readings, each a map of index -> {"idx","val"} as the app sends it, with the time it
 * was measured. The item list shows each item's latest reading; the detail list gives the readings
 * of a time window, oldest first (the app's table turns it round, its chart draws it left to right).
 */
package com.brametra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.brametra.stubserver.StubServer.ok;

public class BodyData {

    /** A kind of check: its option id, name and the attributes (name, unit) of a reading. */
    static class Option {
        final String optionId;
        final String name;
        final String[][] attrs;

        Option(String optionId, String name, String[]... attrs) {
            this.optionId = optionId;
            this.name = name;
            this.attrs = attrs;
        }
    }

    static final Map<String, Option> OPTIONS = new LinkedHashMap<>();

    static {
        for (Option option : new Option[]{
                new Option("eo2n7cfgrli6gh00", "血压", new String[]{"收缩压", "mmHg"}, new String[]{"舒张压", "mmHg"},
                        new String[]{"脉搏", "次/分"}),
                new Option("eo2n87v47ls6gh00", "血糖", new String[]{"血糖", "mmol/L"}),
                new Option("eo2n87vb39e6gh00", "体重", new String[]{"体重", "kg"}),
                new Option("eo2ngo38ajpg6000", "身高", new String[]{"身高", "cm"})}) {
            OPTIONS.put(option.optionId, option);
        }
    }

    /** One check item of a record. */
    static class Examination {
        String selfExaminationId;
        String patientId;
        String optionId;
        long createTime;
        final List<Reading> readings = new ArrayList<>();
    }

    static class Reading {
        String userOptionId;
        long recordTime;
        long createTime;
        String createUid;
        JsonObject vals;
    }

    /** Newest measurement first; among equal times the later entry first. */
    static final Comparator<Reading> NEWEST_FIRST = new Comparator<Reading>() {
        @Override
        public int compare(Reading a, Reading b) {
            if (a.recordTime != b.recordTime) {
                return a.recordTime > b.recordTime ? -1 : 1;
            }
            return Long.compare(b.createTime, a.createTime);
        }
    };

    private final StubServer server;
    private final Records records;
    private final Map<String, Examination> examinations = new LinkedHashMap<>();

    BodyData(StubServer server, Records records) {
        this.server = server;
        this.records = records;
        final Accounts accounts = server.accounts;

        records.route("brametra-archives/selfExamination/query", request -> {
            String uid = accounts.uidOf(request);
            Records.Record record = records.linked(uid, request.require("patientId"));
            JsonArray list = new JsonArray();
            for (Examination examination : examinations.values()) {
                if (examination.patientId.equals(record.patientId)) {
                    list.add(examinationJson(examination));
                }
            }
            JsonObject reply = ok(null);
            reply.remove("obj");
            reply.add("examinations", list);
            return reply;
        });
        records.route("brametra-archives/selfExamination/add", request -> {
            String uid = accounts.uidOf(request);
            Records.Record record = records.linked(uid, request.require("patientId"));
            List<String> optionIds = new ArrayList<>();
            for (String optionId : request.require("optionIds").split(",")) {
                optionId = optionId.trim();
                if (!OPTIONS.containsKey(optionId)) {
                    throw new StubServer.Failure(400, "检查项不存在");
                }
                for (Examination examination : examinations.values()) {
                    if (examination.patientId.equals(record.patientId) && examination.optionId.equals(optionId)) {
                        throw new StubServer.Failure(400, "该检查项已添加");
                    }
                }
                if (!optionIds.contains(optionId)) {
                    optionIds.add(optionId);
                }
            }
            JsonArray added = new JsonArray();
            for (String optionId : optionIds) {
                Examination examination = new Examination();
                examination.selfExaminationId = server.newId();
                examination.patientId = record.patientId;
                examination.optionId = optionId;
                examination.createTime = System.currentTimeMillis();
                examinations.put(examination.selfExaminationId, examination);
                added.add(examinationJson(examination));
            }
            return ok(added);
        });
        records.route("brametra-archives/selfExamination/cancel", request -> {
            Examination examination = examination(accounts.uidOf(request), request.require("selfExaminationId"));
            examinations.remove(examination.selfExaminationId);
            return ok(null);
        });
        records.route("brametra-archives/selfExamination/record/add", request -> {
            String uid = accounts.uidOf(request);
            Examination examination = examination(uid, request.require("selfExaminationId"));
            Reading reading = new Reading();
            reading.userOptionId = server.newId();
            reading.recordTime = Records.time(request.require("recordTime"));
            reading.createTime = System.currentTimeMillis();
            reading.createUid = uid;
            reading.vals = vals(examination, request.require("value"));
            examination.readings.add(reading);
            return ok(readingJson(examination, reading));
        });
        records.route("brametra-archives/selfExamination/record/query", request -> {
            Examination examination = examination(accounts.uidOf(request), request.require("selfExaminationId"));
            long start = request.get("startTime") == null ? Long.MIN_VALUE : Records.time(request.get("startTime"));
            long end = request.get("endTime") == null ? Long.MAX_VALUE : Records.time(request.get("endTime"));
            List<Reading> window = new ArrayList<>();
            for (Reading reading : examination.readings) {
                if (reading.recordTime >= start && reading.recordTime <= end) {
                    window.add(reading);
                }
            }
            window.sort(Collections.reverseOrder(NEWEST_FIRST));
            JsonArray options = new JsonArray();
            for (Reading reading : window) {
                options.add(readingJson(examination, reading));
            }
            JsonObject reply = ok(null);
            reply.remove("obj");
            reply.add("options", options);
            return reply;
        });
        records.route("brametra-archives/selfExamination/record/cancel", request -> {
            Examination examination = examination(accounts.uidOf(request), request.require("selfExaminationId"));
            String userOptionId = request.require("userOptionId");
            for (Reading reading : examination.readings) {
                if (reading.userOptionId.equals(userOptionId)) {
                    examination.readings.remove(reading);
                    return ok(null);
                }
            }
            throw new StubServer.Failure(404, "该记录不存在");
        });
    }

    /** An item of a record the user is linked to. */
    private Examination examination(String uid, String selfExaminationId) {
        Examination examination = examinations.get(selfExaminationId);
        if (examination == null) {
            throw new StubServer.Failure(404, "该检查项不存在");
        }
        records.linked(uid, examination.patientId);
        return examination;
    }

    /**
     * The reading's values from the app's OptionValue JSON ({"id":optionId,"vals":{"0":{"idx":0,
     * "val":"120"},...}}): every attribute of the item needs a number.
     */
    private static JsonObject vals(Examination examination, String value) {
        JsonObject optionValue;
        try {
            optionValue = JsonParser.parseString(value).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StubServer.Failure(400, "数据格式错误");
        }
        String id = Records.string(optionValue, "id");
        if (id != null && !id.equals(examination.optionId)) {
            throw new StubServer.Failure(400, "检查项不匹配");
        }
        JsonElement vals = optionValue.get("vals");
        if (vals == null || !vals.isJsonObject()) {
            throw new StubServer.Failure(400, "数据格式错误");
        }
        for (Map.Entry<String, JsonElement> entry : vals.getAsJsonObject().entrySet()) {
            try {
                Integer.parseInt(entry.getKey());
                entry.getValue().getAsJsonObject().get("idx").getAsInt();
            } catch (RuntimeException e) {
                throw new StubServer.Failure(400, "数据格式错误");
            }
        }
        Option option = OPTIONS.get(examination.optionId);
        for (int i = 0; i < option.attrs.length; i++) {
            JsonElement attr = vals.getAsJsonObject().get(String.valueOf(i));
            try {
                Double.parseDouble(attr.getAsJsonObject().get("val").getAsString());
            } catch (RuntimeException e) {
                throw new StubServer.Failure(400, "请输入正确的" + option.attrs[i][0]);
            }
        }
        return vals.getAsJsonObject().deepCopy();
    }

    private static JsonObject examinationJson(Examination examination) {
        Option option = OPTIONS.get(examination.optionId);
        JsonObject json = new JsonObject();
        json.addProperty("selfExaminationId", examination.selfExaminationId);
        json.addProperty("patientId", examination.patientId);
        json.addProperty("optionId", option.optionId);
        json.addProperty("optionName", option.name);
        JsonObject optionJson = new JsonObject();
        optionJson.addProperty("optionId", option.optionId);
        optionJson.addProperty("name", option.name);
        JsonArray attrs = new JsonArray();
        for (String[] attr : option.attrs) {
            JsonObject attrJson = new JsonObject();
            attrJson.addProperty("name", attr[0]);
            attrJson.addProperty("unit", attr[1]);
            attrs.add(attrJson);
        }
        optionJson.add("attrs", attrs);
        json.add("option", optionJson);
        Reading latest = null;
        for (Reading reading : examination.readings) {
            if (latest == null || NEWEST_FIRST.compare(reading, latest) < 0) {
                latest = reading;
            }
        }
        json.addProperty("recordTime", latest == null ? 0 : latest.recordTime);
        if (latest == null) {
            json.add("optionValue", null);
        } else {
            JsonObject optionValue = new JsonObject();
            optionValue.addProperty("userOptionId", latest.userOptionId);
            optionValue.add("vals", latest.vals.deepCopy());
            json.add("optionValue", optionValue);
        }
        return json;
    }

    private static JsonObject readingJson(Examination examination, Reading reading) {
        JsonObject json = new JsonObject();
        json.addProperty("examinationId", examination.selfExaminationId);
        json.addProperty("userOptionId", reading.userOptionId);
        json.addProperty("optionId", examination.optionId);
        json.addProperty("recordTime", reading.recordTime);
        json.addProperty("createUid", reading.createUid);
        JsonObject value = new JsonObject();
        value.add("vals", reading.vals.deepCopy());
        json.add("value", value);
        return json;
    }
}
