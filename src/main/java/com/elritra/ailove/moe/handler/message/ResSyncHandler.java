package com.elritra.ailove.moe.handler.message;

import android.util.LruCache;

/**
 * 同步消息。msgIdFilter 记住最近收到的消息 id，重复推送的消息据此丢弃；被迫下线时清空。
 */
public class ResSyncHandler {

    /** msgid -> true for the messages received most recently. */
    public static final LruCache<String, Boolean> msgIdFilter = new LruCache<>(1000);
}
