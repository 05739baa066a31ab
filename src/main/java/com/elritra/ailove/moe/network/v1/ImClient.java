package com.elritra.ailove.moe.network.v1;

import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.HLog;

import java.io.IOException;

/**
 * 登录入口。
 */
public class ImClient {

    /**
     * Connects and logs in with user; blocks, so call it on a worker thread.
     * <ul>
     * <li>100: logged in; the client is in AUTH and ResAuthHandler.loadUserInfo() has run once.</li>
     * <li>-3: the server could not be reached or did not answer; nothing was decided about the
     * credentials (the caller may go on and connect in the background).</li>
     * <li>other: the server refused; getMsg() is its reason. The connection is closed.</li>
     * </ul>
     */
    public static MoeResponse login(AuthUser user) {
        NettyClient client = ClientManager.getClient();
        try {
            client.connect();
        } catch (IOException e) {
            log("Tcp-login", e.getMessage());
            return new MoeResponse(-3, "网络连接失败，请稍后重试");
        }
        Command reply = client.auth(user);
        if (reply == null) {
            return new MoeResponse(-3, "服务器无响应，请稍后重试");
        }
        int code = reply.getIntParam("code");
        String msg = reply.getStringParam("msg");
        log("Tcp-login", "登录返回 - >" + code);
        if (code == 100) {
            return new MoeResponse(code, msg);
        }
        client.disconnect();
        return new MoeResponse(code, msg == null ? "登录失败" : msg);
    }

    public static void log(String tag, String msg) {
        HLog.i(tag, msg);
    }
}
