package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 药物过敏查询的返回: {"code","msg",...}
 */
public class Allergy extends BaseResponse {
}
