package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 群成员用户信息的返回: {"code","msg",...}
 */
public class AllGroupUserInfo extends BaseResponse {
}
