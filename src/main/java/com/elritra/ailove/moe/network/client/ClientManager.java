package com.elritra.ailove.moe.network.client;

/**
 * 持有应用唯一的 TCP 客户端。
 */
public class ClientManager {

    /**
     * The shared client; the same object as NettyClient.instance().
     */
    public static NettyClient getClient() {
        return NettyClient.instance();
    }
}
