package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 组成员的返回: {"code","msg",...}
 */
public class GroupMembers extends BaseResponse {
}
