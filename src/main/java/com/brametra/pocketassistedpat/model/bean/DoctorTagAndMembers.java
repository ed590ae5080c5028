package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 分组及成员的返回: {"code","msg",...}
 */
public class DoctorTagAndMembers extends BaseResponse {
}
