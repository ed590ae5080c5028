package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 批量查询用户的返回: {"code","msg",...}
 */
public class Users extends BaseResponse {
}
