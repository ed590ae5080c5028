/*
 * Holds a server reply's shared code and msg fields, exposed only through getters.
 */
package com.brametra.pocketassistedpat.base;

/**
 * 服务器返回的公共部分: {"code":int,"msg":String,...}
 */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
