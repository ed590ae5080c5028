/*
 * Response whose obj holder exposes only the new profile's head image and patient number. There
 * are getters and no setters, so any values come from outside this code.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 添加家人档案的返回: {"code","msg","obj":{...}}
 */
public class AddFamily extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    /**
     * 新建的档案
     */
    public static class ObjBean {
        private String realHeadImage;
        private String patientNum;

        public String getRealHeadImage() {
            return realHeadImage;
        }

        public String getPatientNum() {
            return patientNum;
        }
    }
}
