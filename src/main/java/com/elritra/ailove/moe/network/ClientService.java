package com.elritra.ailove.moe.network;

import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 通过 TCP 长连接发给服务器的请求。返回 CommandFeature 的方法不阻塞；在工作线程里调用 hasResponse()/getResponse()
 * 等待回复。Every reply carries "result" (boolean) and, on failure, "msg".
 */
public class ClientService {

    /**
     * 获取当前用户信息。Does not wait: the reply ("getUserInfo") goes to ResUserInfoHandler. Safe to
     * call on the Netty thread.
     */
    public static void getUserInfo() {
        ClientManager.getClient().post(new Command("getUserInfo"));
    }

    /**
     * 开始同步离线消息。Does not wait: the reply ("sync") goes to the handler registered for it.
     */
    public static void addSyncTask() {
        ClientManager.getClient().post(new Command("sync"));
    }

    /**
     * 修改登录密码。password is the MD5 hex of the new password. Reply: {result, msg}.
     */
    public static CommandFeature updatePassword(String password) {
        return ClientManager.getClient().send(new Command("updatePassword").setParam("password", password));
    }
}
