package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 关联人列表的返回: {"code","msg",...}
 */
public class Relative extends BaseResponse {
}
