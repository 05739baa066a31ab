/*
 * Immutable result of a login attempt: both fields are set in the constructor and can only be read
 * afterwards.
 */
package com.elritra.ailove.moe.network.v1;

/**
 * 登录结果。code: 100 成功；-3 暂时连不上服务器（可以先进入应用，后台继续连接）；其它为服务器拒绝，msg 为原因。
 */
public class MoeResponse {

    private final int code;
    private final String msg;

    public MoeResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
