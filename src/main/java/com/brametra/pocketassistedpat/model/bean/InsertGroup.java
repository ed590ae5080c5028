package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 创建群的返回: {"code","msg",...}
 */
public class InsertGroup extends BaseResponse {
}
