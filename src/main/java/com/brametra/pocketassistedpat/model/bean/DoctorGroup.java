package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 医生分组的返回: {"code","msg",...}
 */
public class DoctorGroup extends BaseResponse {
}
