/*
 * Models the reply to changing a record's avatar; obj.realHeadImage gives the image address the
 * server stored.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 修改档案头像的返回: {"code","msg","obj":{"realHeadImage"}}
 */
public class ModifyHead extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String realHeadImage;

        public String getRealHeadImage() {
            return realHeadImage;
        }
    }
}
