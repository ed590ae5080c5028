package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 科室医生的返回: {"code","msg",...}
 */
public class DoctorsInDP extends BaseResponse {
}
