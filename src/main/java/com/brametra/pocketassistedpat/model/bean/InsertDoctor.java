package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 新增联系人分组的返回: {"code","msg",...}
 */
public class InsertDoctor extends BaseResponse {
}
