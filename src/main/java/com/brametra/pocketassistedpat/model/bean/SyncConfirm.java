package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 同步确认的返回: {"code","msg"}
 */
public class SyncConfirm extends BaseResponse {
}
