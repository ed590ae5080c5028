/*
 * Models a list of medical case records: sum is a count reported by the server and cases holds the
 * records in this response. Each CasesRecord mixes server fields, which have only getters, with
 * two local fields, open and drugsCreater. Those two have setters, so a list screen can keep its
 * expand state and a creator label on the same object it displays.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.HashMap;
import java.util.List;

/**
 * 病例列表的返回: {"code","msg","sum","cases":[...]}
 */
public class CaseQuery extends BaseResponse {
    /**
     * Kept apart from the list, and nothing here ties it to cases.size(); don't derive one from
     * the other.
     */
    private int sum;
    private List<CasesRecord> cases;

    public int getSum() {
        return sum;
    }

    public List<CasesRecord> getCases() {
        return cases;
    }

    /**
     * 一条病例, caseTime 为毫秒数, images 为 序号->图片地址
     */
    public static class CasesRecord {
        private String caseId;
        private String patientId;
        private String createUid;
        private String doctorName;
        private String title;
        /**
         * Must be a long: a millisecond count passes the int limit of 2^31-1 after about 24.8 days
         * from the epoch.
         */
        private long caseTime;
        private String patientComplaint;
        private String currentDisease;
        private String examination;
        private String secondExamination;
        private String diagnosis;
        /**
         * A separate key from suggestion below, with its own getter; the two are never merged
         * here.
         */
        private String doctortSuggestion;
        private String suggestion;
        /**
         * Declared as HashMap rather than Map, so only a HashMap can be stored here; the keys are
         * strings even though they hold indices.
         */
        private HashMap<String, String> images;
        /**
         * 列表中是否展开(本地状态)
         */
        private boolean open;
        /**
         * 创建人文字(本地状态)
         */
        private String drugsCreater;

        public String getCaseId() {
            return caseId;
        }

        public String getPatientId() {
            return patientId;
        }

        public String getCreateUid() {
            return createUid;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getTitle() {
            return title;
        }

        public long getCaseTime() {
            return caseTime;
        }

        public String getPatientComplaint() {
            return patientComplaint;
        }

        public String getCurrentDisease() {
            return currentDisease;
        }

        public String getExamination() {
            return examination;
        }

        public String getSecondExamination() {
            return secondExamination;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public String getDoctortSuggestion() {
            return doctortSuggestion;
        }

        public String getSuggestion() {
            return suggestion;
        }

        public HashMap<String, String> getImages() {
            return images;
        }

        public boolean isOpen() {
            return open;
        }

        /**
         * Changes this record in place and notifies nothing, so any view that shows it has to be
         * refreshed by the caller.
         */
        public void setOpen(boolean open) {
            this.open = open;
        }

        public String getDrugsCreater() {
            return drugsCreater;
        }

        public void setDrugsCreater(String drugsCreater) {
            this.drugsCreater = drugsCreater;
        }
    }
}
