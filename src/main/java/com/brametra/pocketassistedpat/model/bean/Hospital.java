package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 医院列表的返回: {"code","msg",...}
 */
public class Hospital extends BaseResponse {
}
