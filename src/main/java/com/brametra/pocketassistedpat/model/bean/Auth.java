package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 认证信息的返回: {"code","msg",...}
 */
public class Auth extends BaseResponse {
}
