/*
 * Response type whose patient search results sit two levels down, reached as
 * getObj().getPatientInfo(); either step returns null if it was never set.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.List;

public class AllSearchPatientArchivesBean extends BaseResponse {
    private SearchArchives obj;

    public SearchArchives getObj() {
        return obj;
    }

    public void setObj(SearchArchives obj) {
        this.obj = obj;
    }

    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class SearchArchives {

        private List<SearchPatientArchivesBean> patientInfo;

        public List<SearchPatientArchivesBean> getPatientInfo() {
            return patientInfo;
        }

        public void setPatientInfo(List<SearchPatientArchivesBean> patientInfo) {
            this.patientInfo = patientInfo;
        }
    }

}
